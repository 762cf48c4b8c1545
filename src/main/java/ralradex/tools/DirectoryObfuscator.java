package ralradex.tools;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DirectoryObfuscator extends JFrame {
	public static final String DIRECTORY = "c:\\Temp\\stl\\";
	public static final String EXTENSION_TO_CRYPT = ".STL";
	public static final String CRYPTED_EXTENSION = ".STLO";

	/**
	 * Every label, field and check box gets this width as minimum, maximum and preferred size, so
	 * BoxLayout cannot stretch them and the rows form aligned columns.
	 */
	private final int      COL_WIDTH       = 200;

	private JPanel         m_MainPanel;
	private boolean        m_IncludeSubDirs = false;
	private JTextField     m_DirectoryField;
	private JTextField     m_ExtToCryptField;
	private JTextField     m_CryptedExtField;
	private JCheckBox      m_IncludeSubDirsCB;
	private JCheckBox      m_OverwriteExistingCB;

	private JFileChooser   m_FileChooser;

	public DirectoryObfuscator() {
		create_GUI();
		setLocationRelativeTo(null);
		setVisible(true);
	}

	private void create_GUI() {
		setTitle("Obfuscator");

		// vertical box layout for main panel
		m_MainPanel = new JPanel();
		m_MainPanel.setLayout(new BoxLayout(m_MainPanel, BoxLayout.Y_AXIS));
        m_MainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        m_MainPanel.setAlignmentX(0.0f);
        m_MainPanel.setAlignmentY(0.0f);

		// file chooser
		m_FileChooser = new JFileChooser();
		// Restricting selection to directories means the browse button can only put a folder path
		// into the directory field.
		m_FileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// labels and text fields
		JLabel dirLabel = new JLabel("Directory");
		JLabel extToCryptLabel = new JLabel("Extension to crypt");
		JLabel cryptedExtLabel = new JLabel("Crypted extension");
		JLabel includeSubDirsLabel = new JLabel("Include subdirectories");
		JLabel overwriteExistingLabel = new JLabel("Overwrite existing files");

		m_DirectoryField = new JTextField(DIRECTORY);
		m_ExtToCryptField = new JTextField(EXTENSION_TO_CRYPT);
		m_CryptedExtField = new JTextField(CRYPTED_EXTENSION);
		m_IncludeSubDirsCB = new JCheckBox();
		m_OverwriteExistingCB = new JCheckBox();

		Component[] comps = { dirLabel, extToCryptLabel, cryptedExtLabel, includeSubDirsLabel, overwriteExistingLabel, m_DirectoryField, m_ExtToCryptField, m_CryptedExtField,  m_IncludeSubDirsCB, m_OverwriteExistingCB };

		// set sizes
		for (int i = 0; i < comps.length; i++) {
			comps[i].setMinimumSize(new Dimension(COL_WIDTH, 18));
			comps[i].setMaximumSize(new Dimension(COL_WIDTH, 18));
			comps[i].setPreferredSize(new Dimension(COL_WIDTH, 18));
		}

		// browse button
		JButton browseButton = new JButton("...");
		// The 20-pixel rigid areas ending the other rows match this button's preferred width so
		// their fields line up with the directory field.
		browseButton.setPreferredSize(new Dimension(20, 0));
		browseButton.addActionListener(new AbstractAction() {
            @Override
			public void actionPerformed(ActionEvent e) {
				// Modal dialog; the field changes only when the user approves a choice, so
				// cancelling keeps the typed path.
				int returnVal = m_FileChooser.showOpenDialog(DirectoryObfuscator.this);

				if (returnVal == JFileChooser.APPROVE_OPTION) {
					m_DirectoryField.setText(m_FileChooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		// crypt button
		JButton cryptButton = new JButton("Crypt");
		cryptButton.addActionListener(new AbstractAction() {
            @Override
			public void actionPerformed(ActionEvent e) {
				// Runs on the event thread, so the window does not respond until the whole walk
				// ends; the boolean result is ignored because problems are reported by dialog.
				obfuscateFiles(m_DirectoryField.getText().trim(), m_IncludeSubDirsCB.isSelected(), m_OverwriteExistingCB.isSelected(), m_ExtToCryptField.getText().trim(), m_CryptedExtField.getText().trim());
			} 
		});

		// rows
		JPanel firstRow = new JPanel();
		firstRow.setLayout(new BoxLayout(firstRow, BoxLayout.X_AXIS));
		JPanel secondRow = new JPanel();
		secondRow.setLayout(new BoxLayout(secondRow, BoxLayout.X_AXIS));
		JPanel thirdRow = new JPanel();
		thirdRow.setLayout(new BoxLayout(thirdRow, BoxLayout.X_AXIS));
		JPanel fourthRow = new JPanel();
		fourthRow.setLayout(new BoxLayout(fourthRow, BoxLayout.X_AXIS));
		JPanel fifthRow = new JPanel();
		fifthRow.setLayout(new BoxLayout(fifthRow, BoxLayout.X_AXIS));
		JPanel sixthRow = new JPanel();
		sixthRow.setLayout(new BoxLayout(sixthRow, BoxLayout.X_AXIS));

		// first row: Directory
		firstRow.add(dirLabel);
		firstRow.add(m_DirectoryField);
		firstRow.add(browseButton);

		// second row: extension to crypt
		secondRow.add(extToCryptLabel);
		secondRow.add(m_ExtToCryptField);
		secondRow.add(Box.createRigidArea(new Dimension(20, 0)));

		// third row: crypted extension
		thirdRow.add(cryptedExtLabel);
		thirdRow.add(m_CryptedExtField);
		thirdRow.add(Box.createRigidArea(new Dimension(20, 0)));

		// fourth row: include subdirectories
		fourthRow.add(includeSubDirsLabel);
		fourthRow.add(m_IncludeSubDirsCB);
		fourthRow.add(Box.createRigidArea(new Dimension(20, 0)));

		// fifth row: overwrite existing files
		fifthRow.add(overwriteExistingLabel);
		fifthRow.add(m_OverwriteExistingCB);
		fifthRow.add(Box.createRigidArea(new Dimension(20, 0)));

		// sixth row: crypt button
		sixthRow.add(Box.createHorizontalGlue());
		sixthRow.add(cryptButton);
		sixthRow.add(Box.createRigidArea(new Dimension(20, 0)));

		// main panel
		m_MainPanel.add(firstRow);
		m_MainPanel.add(secondRow);
		m_MainPanel.add(thirdRow);
		m_MainPanel.add(fourthRow);
		m_MainPanel.add(fifthRow);
		m_MainPanel.add(Box.createRigidArea(new Dimension(0, 12)));
		m_MainPanel.add(sixthRow);

		add(m_MainPanel);

		// Closing the window ends the JVM, as this frame is the whole application when started
		// from main.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		pack();
		setResizable(false);
	}

	//------------------------------------ static methods -------------------------

	public static boolean obfuscateFiles(final String directoryStr, final boolean includeSubDirs, final boolean overwriteExisting, final String extensionToCrypt, final String cryptedExtension) {
        // Returns false only when the given path is not a directory, after a dialog says so, and
        // true otherwise; the recursive call below discards its result.
        File directory = new File(directoryStr);
        if (!directory.isDirectory()) {
            JOptionPane.showMessageDialog(null, "Directory is not valid!");
        	return false;
        }
        File[] files = directory.listFiles();
        for (int i=0; i < files.length; i++) {
        	// A subdirectory is walked with the same settings before its own name is checked
        	// against the extension below.
        	if (files[i].isDirectory() && includeSubDirs) {
        		obfuscateFiles(files[i].getAbsolutePath(), includeSubDirs, overwriteExisting,extensionToCrypt, cryptedExtension);
        	}
        	// encrypt files with the given extension in the given directory;
        	// the output file gets the crypted extension instead
        	if (files[i].getName().trim().toUpperCase().endsWith(extensionToCrypt.toUpperCase())) {
                try
                {
                	// read file
                    String filename = files[i].getAbsolutePath();
             		InputStream in = new FileInputStream(filename);
                    long length = files[i].length();                    
                    // A byte array cannot be longer than Integer.MAX_VALUE, so such a file is not
                    // read; returning true here also leaves the remaining entries of this
                    // directory unprocessed.
                    if (length > Integer.MAX_VALUE) {
                        // File is too large
                        return true;
                    }

                    // Create the byte array to hold the data
                    byte[] content = new byte[(int) files[i].length()];
                 
                    // Read in the bytes
                    int offset = 0;
                    int numRead = 0;
                    // read may return fewer bytes than asked, so reading repeats until the array
                    // is full or read returns -1 at end of stream.
                    while (offset < content.length
                           && (numRead = in.read(content, offset, content.length - offset)) >= 0) {
                        offset += numRead;
                    }

                    // A short read only warns; the full-length array, with its unread tail still
                    // zero, is written out below.
                    if (offset < content.length)
                    	JOptionPane.showMessageDialog(null, new StringBuilder("Could not completely read file ").append(files[i].getName()).toString());
                 
                    // Close the input stream
                    in.close();

            		// now obfuscate the content and write it to a file
            		// with the crypted extension instead of the original one
            		String outputFilename = files[i].getAbsolutePath().substring(0, (files[i].getAbsolutePath().toUpperCase().lastIndexOf(extensionToCrypt.toUpperCase())));
            		// The prefix above is cut at the last case-insensitive match of the source
            		// extension, keeping the original case: C:\Temp\stl\jaw.Stl with .STL and
            		// .STLO becomes C:\Temp\stl\jaw.STLO.
            		outputFilename += cryptedExtension;                                      
            		File outputFile = new File(outputFilename);   
            		// With overwrite unticked, each existing target needs a Yes; No or closing the
            		// dialog skips this file and moves to the next entry.
            		if (outputFile.exists() && !overwriteExisting) {
                		int answer = JOptionPane.showConfirmDialog(null, new StringBuilder("Are you sure you want to overwrite file: ").append(outputFilename).toString(), "Overwrite",JOptionPane.YES_NO_OPTION);
                        if(answer != JOptionPane.YES_OPTION)
                        	continue;
            		}
            		OutputStream out = new FileOutputStream(outputFile);
            		out = new Obfuscator.Crypt(out);
            		out.write(content, 0,content.length);
            		out.flush();
            		out.close();
                } catch (Exception e) {
                   // Any failure on one file is printed to standard error and the loop goes on
                   // with the next entry.
                   e.printStackTrace(System.err);
                } 
        	}
        }
        return true;
	}
	
	public static void main(String[] args) {
        new DirectoryObfuscator();
	}

}
