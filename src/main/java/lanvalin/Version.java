/*
 * Constant version parts, read as major 4, minor 2, bugfix 0, a develop number of 1 and the status
 * character 'R'; being interface constants, they are fixed when compiled.
 */
package lanvalin;

/**
 * GARREREX Version.
 *
 */
public interface Version
{

    //
    // Current numbers
    //
    @SuppressWarnings("PMD.FieldNamingConventions")
    public final static int m_Version_Major = 4;

    @SuppressWarnings("PMD.FieldNamingConventions")
    public final static int m_Version_Minor = 2;

    @SuppressWarnings("PMD.FieldNamingConventions")
    public final static int m_Version_Bugfix = 0;

    @SuppressWarnings({"PMD.FieldNamingConventions","PMD.AvoidUsingHardCodedIP"})
    public final static int m_Version_Develop = 1;

    @SuppressWarnings("PMD.FieldNamingConventions")
    public final static char m_Version_Status = 'R';

}
