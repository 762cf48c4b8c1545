/*
 * Entry point that opens the debug panel window by constructing and showing a MarkusDebugPanel.
 */
package mivolin;

/**
   Starts the debug panel window.
*/
public class DebugRxClient
{
    public DebugRxClient()
    {
        MarkusDebugPanel frame = new MarkusDebugPanel();

        frame.setVisible( true );
    }



    public static void main( String[] args )
    {
        new DebugRxClient();
    }
}
