/*
 * Starts an external GUI process, and optionally a windowless companion process, connects them to
 * a loopback server socket, and sends window-position commands back to the GUI over a separate
 * control socket. launch() does its one-time setup first: it opens the listener, registers the
 * shutdown hook and registers the frame listeners. It then fills the launch data with both ports
 * and the current screen position, finds and starts the executables, registers a unit event
 * listener, and starts a thread that polls for the control connection. Moving, resizing,
 * minimizing or restoring the parent frame, and showing or hiding the parent component, each
 * become a short control message. m_GuiProcess is shared by several threads: it blocks a second
 * launch and keeps the control poll running, and killemAll or the GUI's reader thread clears it.
 */
package beltalio.plangui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.swing.JComponent;
import javax.swing.JFrame;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

import beltalio.UIConfiguration;

/**
 * Responsible for launching the PlanGUI gui and MEP applications, establishing the pipe from the application to the message broker &
 * connecting to the control socket.
 */
public class GuiLauncher
{			
  /**
   * Loopback port that the server socket binds to; launch passes it to the launch data so the
   * started apps can connect back here.
   */
  public static final int DEFAULT_LISTEN_PORT = 6879;
  private int m_listenPort = DEFAULT_LISTEN_PORT;
  
  /**
   * Port on the launched GUI that the control thread connects to; launch also passes it to the
   * apps as a command-line argument.
   */
  public static final int DEFAULT_CONTROL_PORT = 7000;
  private int m_ctrlPort = DEFAULT_CONTROL_PORT;

  /**
   * Added to the parent frame's screen location to place the GUI; a frame at (100, 50) gives (187,
   * 181).
   */
  private static final int GUI_OFFSET_X = 87;
  private static final int GUI_OFFSET_Y = 131;    
  
  /**
   * Command ids, written as the first short of each control message built by getControlCmd.
   */
  private static final short CMD_SHUTDOWN = 1;
  private static final short CMD_MINIMIZE = 2;
  private static final short CMD_RESTORE = 3;
  private static final short CMD_MOVE = 4;
  
  /**
   * Set after openServerSocket succeeds and cleared by closeServerSocket, so if the accept thread
   * dies, the next launch opens a new listener.
   */
  private boolean m_socketOpen = false;
  private ServerSocket m_serverSocket = null;
  private boolean m_windowListenerAdded = false;
  /**
   * One instance serves both the frame registration and the component registration;
   * addComponentListenerIfNecessary compares against it to avoid adding it twice.
   */
  private PlanGuiComponentListener m_compListener = null;
  private Socket m_controlSocket = null;
   
  /**
   * Volatile because the accept, control-poll, reader and shutdown-hook threads all read it and
   * some clear it; non-null means a GUI launch is active.
   */
  private volatile Process m_GuiProcess;
  private Process m_mepProcess;
  private PlanGuiMsgBroker m_msgBroker;
  private LaunchData m_guiLaunchData = null;
  private LaunchData m_mepLaunchData = null;  
  
  private boolean m_hookAdded = false;  
  
  private static int m_refId = 0;  
  
  private static GuiLauncher m_instance = null;
  
  //reference collected from client
  JFrame m_parentFrame = null;       
  JComponent m_parentComp = null;
  
  
  private GuiLauncher(JFrame parent)
  {
    m_parentFrame = parent;    
  }
  
  /**
   * Creates the instance lazily; parentFrame is used only on the first call and ignored on later
   * calls.
   */
  public static GuiLauncher getInstance(JFrame parentFrame)
  {
    if (m_instance == null){
      m_instance = new GuiLauncher(parentFrame);
    }
    
    return m_instance;
  }
    
  public boolean launch(File parentFolder, PlanGuiMsgBroker broker, DentalUnit unit, JComponent parentComp, UIConfiguration conf, LaunchData guiLaunchData)
  {
    return launch(parentFolder, broker, unit, parentComp, conf, guiLaunchData, null);
  }
  
  public boolean launch(File parentFolder, PlanGuiMsgBroker broker, DentalUnit unit, JComponent parentComp, UIConfiguration conf, LaunchData guiLaunchData, LaunchData mepLaunchData)
  {    
    if (parentFolder == null || !parentFolder.exists()){
      GarrerexLog.writeLogMsg("GuiLauncher: could not find parent folder for executables. aborting launch..");
      return false;
    }
    

    boolean success = false;
    
    // Only one GUI may run at a time; a call made while m_GuiProcess is set returns false before
    // any stored state changes.
    if(isAppOpen()){
      GarrerexLog.writeLogMsg("GuiLauncher: launch requested but app already open. ignoring..");
      return false;
    }
    
    m_msgBroker = broker;
    m_parentComp = parentComp;
    m_guiLaunchData = guiLaunchData;
    m_mepLaunchData = mepLaunchData;    
    
    try{      
      // These flags persist across launches, so repeated launches do not add duplicate shutdown
      // hooks or frame listeners.
      if (!m_socketOpen){
        openServerSocket();       
        m_socketOpen = true;
      } 
      
      if (!m_hookAdded){
        addRomexisShutdownHook();
        m_hookAdded = true;
      }
      
      if (!m_windowListenerAdded){
        m_windowListenerAdded = addWindowListener();        
      }
      
      // Checked on every launch because each call may pass a different parent component.
      addComponentListenerIfNecessary(m_parentComp);
      
      if (m_GuiProcess != null){
        return success;
      }
      
      // The ports and position must be set before the command lines are built, because
      // getLaunchCmd reads them from the launch data.
      m_guiLaunchData.initialize(m_listenPort, m_ctrlPort, getGuiPosition());
      if(m_mepLaunchData != null){
        m_mepLaunchData.initialize(m_listenPort, m_ctrlPort, getGuiPosition());
      }
      
      File guiExe = ResourceLocator.findExecutable(m_guiLaunchData);
      File mepExe = null;
      if(m_mepLaunchData != null){
        mepExe = ResourceLocator.findExecutable(m_mepLaunchData);
      }
      
      //new gui process, count how many times a new gui has been launched
      if (guiExe != null){
        m_refId++;
      }else{
        GarrerexLog.writeLogMsg("Cannot find executable, cannot launch gui app.");
        return false;
      }
         
      m_GuiProcess = launchGuiApp(guiExe, m_guiLaunchData, "GUI-APP");
      // The result reflects only the GUI process; if the companion process fails to start, that is
      // logged and launch still returns true.
      success = (m_GuiProcess != null) ? true : false;
      
      if (success){
        
        // The companion is skipped silently when its executable was not found.
        if(m_mepLaunchData != null && mepExe != null){
          
          m_mepProcess = launchGuiApp(mepExe, m_mepLaunchData, "MEP-APP");
          if(m_mepProcess == null){
            GarrerexLog.writeLogMsg("Failed to start MEP-application, unit communication problem.");  
          }                    
        }
       
        // Each successful launch adds another listener to the unit; whenever an event's what value
        // is 13, the listener tears down both processes.
        unit.addEventListener(new DentalUnitEventListener(){
          public void eventReceived(DentalUnitEvent event)
          {
            int what = event.getWhat();
            
            //connection lost, kill gui
            if (what == 13){
              GarrerexLog.writeLogMsg("Dental Unit Connection lost, killing running gui-process");
              killemAll();
            }
          }
        });
        
             
        // The connection is made asynchronously; until it succeeds, sendControlCmd drops commands
        // because m_controlSocket is still null.
        openControlSocket(m_ctrlPort);
      }      

    }catch(Exception e){
      GarrerexLog.writeLogMsg("Failed to launch new gui process: " + e.getMessage());      
    }

    return success;
  }
  
  
  /**
   * The shutdown command is sent first, while the control socket is still open; the processes are
   * destroyed and the socket closed afterwards. Clearing m_GuiProcess ends the control poll loop
   * and lets a new launch start.
   */
  private void killemAll()
  {    
    sendControlCmd(CMD_SHUTDOWN, (short)0, (short)0);
    killProcess(m_GuiProcess);
    killProcess(m_mepProcess);
    
    closeSocket(m_controlSocket);
    
    m_GuiProcess = null;
    
    if(m_parentComp != null && m_compListener != null){
      m_parentComp.removeComponentListener(m_compListener);
      m_parentComp.removeHierarchyListener(m_compListener);
    }
  } 
  
  private void openServerSocket() throws Exception
  {
    GarrerexLog.writeLogMsg("Opening PlanGui Server Socket to port " + m_listenPort);
    
    // Binds to loopback only, with a backlog of 50; if the port is in use, the exception reaches
    // launch, which logs it and returns false.
    m_serverSocket = new ServerSocket(m_listenPort, 50, InetAddress.getByName("127.0.0.1"));
    // A timeout of 0 makes accept block indefinitely, so the loop ends only when accept or the
    // broker throws.
    m_serverSocket.setSoTimeout(0);
    
    //thread to wait for connection attempt
    Thread t = new Thread(new Runnable(){      
      public void run() 
      {
        Socket sock= null;      
        
        try{    
          while(true){
            sock = m_serverSocket.accept();            
            if (sock != null){
              GarrerexLog.writeLogMsg("Received connection attempt to PlanGui Server Socket");
            }else{
              continue;
            }
                
            //broker
            if (m_msgBroker != null){
              // When communicate returns true, the broker keeps the socket; otherwise it is closed
              // here.
              boolean started = m_msgBroker.communicate(sock);
            
              //if message broker did not start communication, close socket
              if (!started){
                GarrerexLog.writeLogMsg("GuiLauncher: MsgBroker refused connection, closing socket");
                closeSocket(sock);  
              }  
            }else{
              GarrerexLog.writeLogMsg("GuiLauncher: Internal error: no message broker, cannot start communication!");
              closeSocket(sock);
            }          
          }
          
        }catch(Exception e){
          if (DebugFlags.traceAll()){
            GarrerexLog.writeLogMsg("GuiLauncher: server socket closed? or some other exception.");  
          }          
          if (DebugFlags.showException()){
            e.printStackTrace();
          }
          
          //if socket open, close it
          if (m_socketOpen){
            closeServerSocket();
          }          
        }        
      } 
    }); 
    
    t.start();
  }  
  
  private void closeServerSocket()
  {    
    try{
      // The null check turns repeated calls, for example from the accept thread and then the
      // shutdown hook, into no-ops.
      if (m_serverSocket != null){
        GarrerexLog.writeLogMsg("GuiLauncher: Closing Server Socket");      
        m_serverSocket.close();             
        m_serverSocket = null;
        m_socketOpen = false;        
      }
      
    }catch(Exception e){
      if (DebugFlags.showException()){
        GarrerexLog.writeLogMsg("GuiLauncher: failed to close server socket: " + e.getMessage());
        e.printStackTrace();
      }            
    }
  } 
  
  private void closeSocket(Socket socket)
  {    
    try{
      if (socket != null){        
        socket.close();
      }
      
    }catch(Exception e){
      if (DebugFlags.showException()){
        GarrerexLog.writeLogMsg("GuiLauncher: failed to close socket: " + e.getMessage());
        e.printStackTrace();
      }            
    }
  } 
  
  
  /**
   * Reflects only the GUI process; the companion process is not tracked here.
   */
  public boolean isAppOpen()
  {    
    if (m_GuiProcess != null){
      return true;
    }else{
      return false;
    }      
  }
  
  private void addRomexisShutdownHook()
  { 
    Runtime rt = Runtime.getRuntime();
    // Runs at JVM exit; it tears down the processes and closes the listener only when a GUI
    // process is still recorded.
    rt.addShutdownHook(new Thread()
    {
      public void run()
      {
        //check if gui process running, kill if so
        if (m_GuiProcess != null){
          GarrerexLog.writeLogMsg("Exiting app, killing running gui-process");
          killemAll();          
          closeServerSocket();
          
          GarrerexLog.writeLogMsg("Process killed, exiting app..");
        }else{
          GarrerexLog.writeLogMsg("Exiting app without any running processes..");  
        }
      }
    });
  }
  
  /**
   * Returns false when there is no parent frame, so a later launch tries again.
   */
  private boolean addWindowListener()
  {         
    boolean added = false;
    
    if(m_parentFrame != null){   
      if(m_compListener == null) m_compListener = new PlanGuiComponentListener();
      // Moving or resizing the frame sends CMD_MOVE through the shared listener.
      m_parentFrame.addComponentListener(m_compListener);
            
      WindowAdapter windowListener = new WindowAdapter(){        
        public void windowIconified(WindowEvent e)
        {
          // Minimizing or restoring the frame forwards that state to the GUI, along with the
          // current target position.
          short[] xy = getGuiPosition();
          sendControlCmd(CMD_MINIMIZE, xy[0], xy[1]);
        }
        
        public void windowDeiconified(WindowEvent e)
        {
          short[] xy = getGuiPosition();
          sendControlCmd(CMD_RESTORE, xy[0], xy[1]);
        }
      };
    
      m_parentFrame.addWindowListener(windowListener);
      added = true;
    }
    
    return added;
  }
  
  /**
   * Every command it sends carries the position computed from the parent frame, not from the
   * component that fired the event.
   */
  class PlanGuiComponentListener implements ComponentListener, HierarchyListener
  {
    public void componentHidden(ComponentEvent ce){}
    public void componentShown(ComponentEvent ce){}
    public void componentMoved(ComponentEvent ce)
    {
      short[] xy = getGuiPosition();
      sendControlCmd(CMD_MOVE, xy[0], xy[1]);  
    }
    public void componentResized(ComponentEvent ce)
    {
      short[] xy = getGuiPosition();
      sendControlCmd(CMD_MOVE, xy[0], xy[1]);
    }
            
    /**
     * Fires on any hierarchy change, including a change of parent, so the same restore or minimize
     * command may be sent more than once.
     */
    public void hierarchyChanged(HierarchyEvent e)
    {
      Object o = e.getSource();
      
      if (o instanceof Component){                
        short[] xy = getGuiPosition();
        if(((Component)o).isShowing()){
          sendControlCmd(CMD_RESTORE, xy[0], xy[1]);
        }else{
          sendControlCmd(CMD_MINIMIZE, xy[0], xy[1]);  
        }         
      }
    }
  }
  
  /**
   * Relaunching with the same component finds the shared listener already registered and skips it;
   * a new component gets it added.
   */
  private void addComponentListenerIfNecessary(JComponent component)
  {
    if(m_compListener == null) m_compListener = new PlanGuiComponentListener();
    
    if(component != null){
      boolean has = false;
      HierarchyListener [] listeners = component.getHierarchyListeners();
      
      if (listeners != null){
        for (HierarchyListener listener : listeners){
          if (listener.equals(m_compListener)){
            has = true;
            break;
          }
        }
      }
      
      if (!has){
        GarrerexLog.writeLogMsg("GuiLauncher: adding hierarchyListener");
        component.addHierarchyListener(m_compListener);
      }           
    }
  }
  
  /**
   * Synchronized so that commands from the event thread and from killemAll, which may run on the
   * unit event or shutdown-hook thread, do not interleave their bytes on the stream; write
   * failures are logged and the socket is kept.
   */
  private synchronized void sendControlCmd(short cmd, short x, short y)
  {
    //has connection, has launchData
    if (m_controlSocket != null && m_guiLaunchData != null){
      try{
        byte[] arr = m_guiLaunchData.getControlCmd(cmd, x, y);
        
        OutputStream out = m_controlSocket.getOutputStream();
        out.write(arr);
        out.flush();
        
      }catch(IOException e){
        GarrerexLog.writeLogMsg("Failed to send control cmd ", e);
      } 
    }
  }
  
  /**
   * Returns (0, 0) when there is no parent frame or getLocationOnScreen throws. Values are cast to
   * short, so 32700 + 87 = 32787 wraps to -32749.
   */
  private short[] getGuiPosition()
  {
    short[] xy = new short[2];
    
    //get send position data
    if (m_parentFrame != null){
      try{
        Point parentP = m_parentFrame.getLocationOnScreen();
        xy[0] =(short)(parentP.x + GUI_OFFSET_X);
        xy[1] =(short)(parentP.y + GUI_OFFSET_Y);
            
      }catch(Exception e){
        GarrerexLog.writeStackTrace(e);
      }
    }
    
    return xy;
  }
  
  /**
   * Retries every 500 ms until it connects or isAppOpen turns false; each refused attempt logs a
   * stack trace.
   */
  private void openControlSocket(final int port)
  {    
    //try to connect to control socket
    Thread t = new Thread(new Runnable(){
      public void run()
      {
        while(isAppOpen()){
          //try to connect to control socket
          GarrerexLog.writeLogMsg("Trying to open control socket to port " + port);
          
          Socket socket = null;
          try{
            socket = new Socket("127.0.0.1", port);
            
          }catch(SocketTimeoutException e){
          }catch(IOException e){
            GarrerexLog.writeStackTrace(e);
          }   
      
          // After the first successful connect, the loop exits and never reconnects.
          if (socket != null && socket.isConnected()){
            m_controlSocket = socket;             
            GarrerexLog.writeLogMsg("Control socket connected to port " + port + ". exiting poll loop."); 
            break;
          
          }else{
            try{
              Thread.sleep(500);            
            }catch(Exception e){
              GarrerexLog.writeStackTrace(e);  
            }                  
          }
        }
      }
    });
    
    t.start();
  }
  
  /**
   * Returns null if start fails, and launch then treats the launch as failed; stdout is drained by
   * a ReaderThread named processName.
   */
  private Process launchGuiApp(File exe, LaunchData launchData, String processName)
  {
    Process p = null;
    
    try{      
      // Element 0 is the executable path; the launch data builds the remaining arguments from the
      // ports and position.
      String[] cmd = launchData.getLaunchCmd(exe.getAbsolutePath());
      
      //log args
      String strCmd = "";
      for (String arg : cmd){
        strCmd += arg + " ";
      }
      
      GarrerexLog.writeLogMsg("Launching gui-process, cmd: " + strCmd);      
      ProcessBuilder builder = new ProcessBuilder();      
      builder.command(cmd);
      
      String homeDir = exe.getParent();
      // a downloaded file has no execute permission on Linux or macOS
      exe.setExecutable(true);
      // Runs in the executable's own folder so that relative paths used by the app resolve there.
      builder.directory(new File(homeDir));      
      // Merging stderr into stdout lets one reader thread drain both streams; an undrained pipe
      // can fill and block the child.
      builder.redirectErrorStream(true);
     
      //builder action launches an external process 
      p = builder.start();    
      
      //read thread for stdout
      ReaderThread t = new ReaderThread(p, processName);
      t.start();
      
    }catch(Exception e){
      GarrerexLog.writeLogMsg("Failed to launch gui process: ", e);
      
      if (p != null){
        killProcess(p);
      }
    }
    
    return p;
  }
  
  /**
   * destroy is requested without waiting for the process to exit.
   */
  private void killProcess(Process p)
  { 
    try{  
      if (p != null){
        p.destroy();
      }
      
    }catch(Exception e){
      GarrerexLog.writeLogMsg("failed to kill process: " + e.getMessage());
    }
  }
  
  class ReaderThread extends Thread
  {
    Process m_process;
    String m_name;
    
    public ReaderThread(Process p, String name)
    {
      m_process = p;  
      m_name = name;
    }
    
    /**
     * Logs each output line prefixed with the process name, then waits for the process to exit.
     */
    public void run() 
    {
      try{     
        BufferedReader reader = new BufferedReader(new InputStreamReader(m_process.getInputStream()));
        
        //read process output to our log
        String line;
        while((line = reader.readLine()) != null){
          GarrerexLog.writeLogMsg(m_name + ">> " + line);
        }
        
        //read thread exiting
        reader.close();
        
        //wait process to finish
        m_process.waitFor();
        
        //gui process ended on its own, allow a new launch
        if (m_process == m_GuiProcess){
          // Only the GUI's own reader matches here; clearing the field lets a GUI that exits on
          // its own be launched again.
          m_GuiProcess = null;
        }
      
      }catch(Exception e){
        GarrerexLog.writeLogMsg("Exception at read thread for process : " + m_name + ". " + e.getMessage());
      }
      
      GarrerexLog.writeLogMsg("Read thread finished for process : " + m_name);
    }
  }
}
