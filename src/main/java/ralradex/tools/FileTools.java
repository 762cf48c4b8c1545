/*
 * Static file helpers: the platform's name separator, and reading a whole file into one byte
 * array.
 */
package ralradex.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileTools
{
    private FileTools()
    {
    }

    public static String getFileSeparator()
    {
        return File.separator;
    }

    /** @return the whole contents of the file */
    public static byte[] readAsBytes(File file) throws IOException
    {
        // The whole file is loaded at once, and a missing or unreadable file throws IOException.
        return Files.readAllBytes(file.toPath());
    }
}
