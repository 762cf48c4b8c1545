/*
 * Static helpers that read a file into a byte array or a list of lines, detect the operating
 * system and process bitness from system properties, extract a zip archive into a folder, and
 * append a path separator when one is missing. The zip extraction joins the target folder and
 * entry names by plain string concatenation, so callers should pass a folder that already ends
 * with a separator, for example one produced by addFileSeparatorIfNeeded.
 */
package lanvalin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GarrerexTools
{

    private GarrerexTools()
    {
    }

    /**
     * Read input as a byte array from a file
     *
     * @param filename
     *
     * @return input data
     *
     * @throws IOException on error
     */
    public static byte[] readAsBytes(String filename) throws IOException
    {
        File file = new File(filename);
        return readAsBytes(file);
    }

    public static byte[] readAsBytes(File file) throws IOException
    {
        // The result array is sized once from the file length taken at call time, then filled in
        // chunks of up to 1 MiB.
        int size = (int) file.length();
        byte[] data = new byte[size];
        byte[] buf = new byte[1024 * 1024];
        int addr = 0;
        // Starting at 1 makes the loop run at least once; it ends when read returns -1 at end of
        // file.
        int bytesread = 1;

        FileInputStream fis = new FileInputStream(file);
        while (bytesread > 0)
        {
            bytesread = fis.read(buf);
            if (bytesread > 0)
            {
                System.arraycopy(buf, 0, data, addr, bytesread);
                addr += bytesread;
            }
        }

        fis.close();

        return data;
    }

    public static LinkedList<String> readTextFile(File file, boolean addEmptyLines) throws Exception
    {
        LinkedList<String> lines = new LinkedList<String>();
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null)
            {
                // Only zero-length lines are dropped; lines holding just spaces are kept.
                if (!addEmptyLines && line.length() <= 0)
                {
                    continue;
                }
                else
                {
                    lines.add(line);
                }
            }
        }
        finally
        {
            if (reader != null)
            {
                reader.close();
            }
        }
        return lines;
    }

    public static boolean is64bitProcess()
    {
        boolean is64Bit = false;

        // An unset property or a value without "64" reports a non-64-bit process.
        String prop = System.getProperty("sun.arch.data.model");
        if (prop != null && prop.contains("64"))
        {
            is64Bit = true;
        }
        return is64Bit;
    }

    public static boolean is64bitWindowsProcess()
    {
        if (GarrerexTools.isWindowsOS() && GarrerexTools.is64bitProcess())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isWindowsOS()
    {
        boolean isWindows = false;

        String os = System.getProperty("os.name");
        // Matching is a case-insensitive substring test on os.name, so "Windows 10" and "windows"
        // both count.
        if (os != null && os.toLowerCase().indexOf("win") >= 0)
        {
            isWindows = true;
        }
        return isWindows;
    }

    public static boolean isMacOS()
    {
        boolean isMac = false;

        String os = System.getProperty("os.name");
        if (os != null && os.toLowerCase().indexOf("mac") >= 0)
        {
            isMac = true;
        }
        return isMac;
    }

    /**
     * Unzip file and return all files.
     *
     * @param filename
     * @param copyFolder
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static LinkedList<String> unZipFile(String filename, String copyFolder) throws FileNotFoundException, IOException
    {
        // Size in bytes of the copy buffer used for each entry and for its buffered output stream.
        int BUFFER = 2048;
        // Null arguments return null rather than an empty list, so callers must check for both.
        if (filename == null || copyFolder == null)
        {
            return null;
        }
        LinkedList<String> unzippedFiles = new LinkedList<String>();
        BufferedOutputStream dest = null;
        FileInputStream fis = new FileInputStream(filename);
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
        ZipEntry entry;
        String basePath = new File(copyFolder).getCanonicalPath();
        // The trailing separator stops a sibling folder from passing the prefix test: with base
        // "/x/out", the path "/x/output/a" does not start with "/x/out/".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        while ((entry = zis.getNextEntry()) != null)
        {
            // skip entries that would be written outside the target folder
            String entryPath = new File(copyFolder + entry.getName()).getCanonicalPath();
            // An entry such as "../a.txt" resolves outside the base and is skipped; so is every
            // entry when copyFolder lacks a trailing separator, since "out" plus "a.txt" resolves
            // to the sibling "outa.txt".
            if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix))
            {
                continue;
            }
            if (entry.isDirectory())
            {
                // create the directory
                File dir = new File(copyFolder + entry.getName());
                dir.mkdirs();
            }
            else
            {
                File file = new File(copyFolder + entry.getName());
                File parentDir = file.getParentFile();
                // Parent folders are created here because an archive need not contain separate
                // directory entries for them.
                parentDir.mkdirs();

                int count;
                byte data[] = new byte[BUFFER];
                String destFilename = copyFolder + entry.getName();

                // write the file to the disk
                FileOutputStream fos = new FileOutputStream(destFilename);
                dest = new BufferedOutputStream(fos, BUFFER);
                // The zip stream returns -1 at the end of the current entry, not the end of the
                // archive, so each file receives only its own bytes.
                while ((count = zis.read(data, 0, BUFFER)) != -1)
                {
                    dest.write(data, 0, count);
                }

                dest.flush();
                dest.close();

                // Only files are listed, not directories, and each path is the concatenated string
                // rather than its canonical form.
                unzippedFiles.add(destFilename);
            }
        }
        zis.close();
        return unzippedFiles;
    }

    public static String addFileSeparatorIfNeeded(String path)
    {
        if (path == null)
        {
            return null;
        }

        String newPath = new String(path);
        // Either separator style counts as present; when neither is found the platform separator
        // is appended, so "C:\data" becomes "C:\data\" on Windows.
        if (!newPath.endsWith("/") && !newPath.endsWith("\\"))
        {
            newPath += File.separator;
        }
        return newPath;
    }

}
