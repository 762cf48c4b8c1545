/*
 * Shows the same sample window under three look and feels in turn: RomexisLookAndFeel, the
 * platform's system look and feel, and Metal. main sets each look and feel and then calls
 * createSampleWindow, passing on the rectangle it returned so that each window opens below the
 * previous one. createSampleWindow builds a toolbar, nested tabbed panes and assorted buttons,
 * loading icons through ImageFactory and ImageSet.
 */
package cyrerex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class Main {
    
    public static void main(String[] args) {
        try {
            // createSampleWindow uses only the location of p, so the first window opens at the
            // screen origin.
            Rectangle p = new Rectangle(0,0,0,0);
            UIManager.setLookAndFeel(new RomexisLookAndFeel());
            p = createSampleWindow(p);

            // Components keep the UI delegates installed when they were created, so earlier
            // windows keep their look after this switch.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            p = createSampleWindow(p);

            UIManager.setLookAndFeel(new MetalLookAndFeel());
            p = createSampleWindow(p);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static Rectangle createSampleWindow(Rectangle r) {
        System.out.println("Hello!");
        String name = UIManager.getLookAndFeel().getName();
        JFrame window = new JFrame(name);

        JToolBar toolbar = new JToolBar();
        toolbar.setBackground(Color.pink);
        // Resources resolve relative to Main's package; any state image missing there is simply
        // not installed on the buttons.
        ImageSet testiconset = new ImageSet(Main.class, "test",".gif");
        JButton bx = new JButton();
        testiconset.configureButton(bx);
        toolbar.add(bx);
        toolbar.add(new JButton("Button"));
        JToggleButton by = new JToggleButton("Toggle");
        testiconset.configureButton(by);
        toolbar.add(by);
        by.setVerticalTextPosition(JToggleButton.BOTTOM);
        by.setHorizontalTextPosition(JToggleButton.CENTER);
        // ImageFactory caches by class and name, so every testicon.gif button here shares one
        // ImageIcon.
        JToggleButton ic = new JToggleButton(ImageFactory.loadIcon("testicon.gif"));
        toolbar.add(ic);
        JToggleButton ic2 = new JToggleButton("Icon & Text", ImageFactory.loadIcon("testicon.gif"));
        toolbar.add(ic2);

        JTabbedPane tabs = new JTabbedPane();
        JPanel tab1 = new JPanel();
        // TAB_LOOK is only stored as a client property here; any effect depends on the installed
        // look and feel.
        tab1.putClientProperty("TAB_LOOK", "FIRST");
        JPanel tab2 = new JPanel();
        JPanel tab3 = new JPanel(new GridLayout(6,6));

        JPanel less = new JPanel();
        less.setBackground(new Color(200,200,255));
        JScrollPane scroll = new JScrollPane(new JLabel(ImageFactory.loadIcon(Main.class, "testimage.jpg")));
        scroll.setPreferredSize(new Dimension(200, 200));
        less.add(scroll);

        Box p = Box.createVerticalBox();
        p.setOpaque(false);
        p.setBorder(cyrerex.RomexisBorderFactory.createRoundedBorder());

        JRadioButton r1 = new JRadioButton("Radio 1");
        r1.setOpaque(false);
        JRadioButton r2 = new JRadioButton("Radio 2");
        r2.setOpaque(false);
        JRadioButton r3 = new JRadioButton("Radio 3");
        r3.setOpaque(false);
        p.add(r1);
        p.add(r2);
        p.add(r3);
        less.add(p);


        JTabbedPane tabs2 = new JTabbedPane();
        tabs2.addTab("Less Tab", less);
        tabs2.setBackgroundAt(0, Color.white);
        tabs2.addTab("More Tab", tabs);
        tabs2.setTabPlacement(JTabbedPane.BOTTOM);

        Box top = Box.createVerticalBox();
        top.add(toolbar);
        top.add(tabs2);
        window.getContentPane().add(top);

        tab1.setOpaque(false);
        tab2.setOpaque(false);
        tab3.setOpaque(false);
        tabs.addTab("Buttons", tab1);
        tabs.addTab("CheckBox", tab2);
        tabs.addTab("Large Tab With Long Name", tab3);
        tab2.putClientProperty("TAB_LOOK", "ALERT");
        // The tabs must already be added, because setBackgroundAt and setForegroundAt address them
        // by index and throw IndexOutOfBoundsException otherwise.
        tabs.setBackgroundAt(1, Color.red);
        tabs.setForegroundAt(1, Color.white);
        Color rxtabc = LAFConstants.TAB_BLUE;
        tabs.setBackgroundAt(0, rxtabc);
        tabs.setBackgroundAt(2, rxtabc);
        tabs.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));

        JButton b1 = new JButton("Custom Margins",ImageFactory.loadIcon("testicon.gif"));
        b1.setMargin(new Insets(10,2,10,2));
        b1.setOpaque(false);
        JButton b2 = new JButton("Button",ImageFactory.loadIcon("testicon.gif"));
        b2.setEnabled(false);
        JButton b3 = new JButton("<html>Html<br>Button<br>Zero Margins</html>",ImageFactory.loadIcon("testicon.gif"));
        b3.setToolTipText("Tip!");
        b3.setEnabled(false);
        b3.setMargin(new Insets(0,0,0,0));
        JToggleButton b4 = new JToggleButton("Toggle");
        JToggleButton b41 = new JToggleButton("Toggle");
        b41.setEnabled(false);

        JToggleButton b5 = new JToggleButton();
        testiconset.configureButton(b5);

        JToggleButton b6 = new JToggleButton();
        testiconset.configureButton(b6);
        b6.setEnabled(false);

        JToggleButton b7 = new JToggleButton();
        testiconset.configureButton(b7);
        b7.setEnabled(false);
        // Disabled and selected, so the set's disabled-selected image shows if it was found.
        b7.setSelected(true);

        tab1.add(b1);
        tab1.add(b2);
        tab1.add(b3);
        tab1.add(b4);
        tab1.add(b41);
        tab1.add(b5);
        tab1.add(b6);
        tab1.add(b7);

        tab2.add(new JCheckBox("Check Box"));

        for (int i=0;i<36;i++)
            tab3.add(new JButton("Button "+i, ImageFactory.loadIcon("testicon.gif")));


        // pack sizes the window first, and the returned rectangle relies on that for its height.
        window.pack();
        window.setLocation(r.getLocation());
        window.setVisible(true);
        window.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                System.out.println("Done!");
                // Closing any of the sample windows ends the whole program, not just that window.
                System.exit(0);
            }
        });

        // Moves y down by this window's height and keeps the widest width seen; e.g. a
        // 300-pixel-high first window at y 0 places the next one at y 300.
        return new Rectangle(r.x, r.y+window.getHeight(), Math.max(r.width, window.getWidth()), r.height);
    }

}
