/*
 * Callback contract with two notifications, transferred and downloaded, each given an int size.
 */
package ralradex.tools;

public interface ICloudProgressCounter {

    void transferred(int size);

    void downloaded(int size);
}
