/*
 * Loads up to eight button images, one per button state, from resources named basename plus a
 * state suffix plus extension. It hands them out either as Swing button icons or by button state.
 * The constructor builds each name with getFileName and loads it through ImageFactory.loadImage,
 * which yields null for a missing resource, so any state may be absent. configureButton installs
 * only the images that were found. getImage picks one image by the same precedence as getFileName
 * and throws when nothing fits.
 */
package cyrerex;

import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;

import cyrerex.icons.Icons;

class ImageSet {
    private Image m_Unselected_Enabled;
    private Image m_Unselected_Disabled;
    private Image m_Selected_Enabled;
    private Image m_Selected_Disabled;
    private Image m_Pressed_Selected;
    private Image m_Pressed_Unselected;
    private Image m_Rollover_Selected;
    private Image m_Rollover_Unselected;
    private String m_Basename, m_Extension;

    public void configureButton(AbstractButton button) {
        if (m_Rollover_Unselected != null)
            button.setRolloverIcon(new ImageIcon(m_Rollover_Unselected));

        if (m_Rollover_Selected != null)
            button.setRolloverSelectedIcon(new ImageIcon(m_Rollover_Selected));

        if (m_Selected_Enabled != null)
            button.setSelectedIcon(new ImageIcon(m_Selected_Enabled));

        if (m_Unselected_Enabled != null)
            button.setIcon(new ImageIcon(m_Unselected_Enabled));

        if (m_Unselected_Disabled != null)
            button.setDisabledIcon(new ImageIcon(m_Unselected_Disabled));

        if (m_Selected_Disabled != null)
            button.setDisabledSelectedIcon(new ImageIcon(m_Selected_Disabled));

        if (m_Pressed_Unselected != null)
            button.setPressedIcon(new ImageIcon(m_Pressed_Unselected));
    }

    /**
     * When enabled, pressed overrides rollover because it is checked second, and a disabled state
     * ignores both; e.g. basename "test", extension ".gif", enabled, rollover and selected gives
     * "test_rollover_selected.gif".
     */
    public String getFileName(boolean enabled, boolean rollover, boolean pressed, boolean selected) {
        String name = null;
        if (enabled) {
            if (rollover)
                name = selected ? "_rollover_selected" : "_rollover_unselected";
            if (pressed)
                name = selected ? "_pressed_selected" : "_pressed_unselected";
            if (name==null)
                name = selected ? "_selected_enabled" : "_unselected_enabled";
        }
        else {
            name = selected ? "_selected_disabled" : "_unselected_disabled";
        }

        return m_Basename + name + m_Extension;
    }

    /**
     * Each lookup goes through ImageFactory's icon cache, keyed by class name and resource name,
     * so two sets built with the same class and basename reuse the same loaded images.
     */
    public ImageSet(Class clss, String basename, String extension) {
        m_Basename = basename;
        m_Extension = extension;

        m_Unselected_Enabled    = ImageFactory.loadImage(clss, getFileName(true, false, false, false));
        m_Unselected_Disabled   = ImageFactory.loadImage(clss, getFileName(false, false, false, false));
        m_Selected_Enabled      = ImageFactory.loadImage(clss, getFileName(true, false, false, true));
        m_Selected_Disabled     = ImageFactory.loadImage(clss, getFileName(false, false, false, true));

        m_Pressed_Selected      = ImageFactory.loadImage(clss, getFileName(true, false, true, true));
        m_Pressed_Unselected    = ImageFactory.loadImage(clss, getFileName(true, false, true, false));

        m_Rollover_Selected     = ImageFactory.loadImage(clss, getFileName(true, true, false, true));
        m_Rollover_Unselected   = ImageFactory.loadImage(clss, getFileName(true, true, false, false));
    }

    public ImageSet(String basename, String extension) {
        this(Icons.class, basename, extension);
    }

    /**
     * Pressed counts only while the model is also armed, so dragging the mouse off a held button
     * shows the rollover or plain image instead of the pressed one.
     */
    public Image getImage(AbstractButton button, ButtonModel model) {
        return getImage(null, model.isEnabled(), model.isRollover(), model.isPressed() && model.isArmed(), model.isSelected());
    }

    /**
     * Same state mapping as the form above, for callers without a button at hand.
     */
    public Image getImage(ButtonModel model) {
        return getImage(null, model.isEnabled(), model.isRollover(), model.isPressed() && model.isArmed(), model.isSelected());
    }

    /**
     * Get image for the given button state.  button is ignored and can be null.
     */
    public Image getImage(AbstractButton button, boolean enabled, boolean rollover, boolean pressed, boolean selected) {
        Image img = null;

        if (enabled) {
            if (rollover)
                img = selected ? m_Rollover_Selected : m_Rollover_Unselected;
            if (pressed)
                img = selected ? m_Pressed_Selected : m_Pressed_Unselected;
            // A missing pressed image leaves the rollover choice in place, and a missing rollover
            // or pressed image falls back to the plain enabled image for the same selection.
            if (img==null)
                img = selected ? m_Selected_Enabled : m_Unselected_Enabled;
        }
        else {
            img = selected? m_Selected_Disabled : m_Unselected_Disabled;
        }

        // The message names the file for the requested state, which may differ from the fallback
        // image that was also missing.
        if (img == null)
            throw new IllegalArgumentException("Cannot find file: '"+getFileName(enabled, rollover, pressed, selected)+"'");

        return img;
    }
}
