package solmetra.typesg;

import java.io.Serializable;

/** Record of the server's database; the project only passes it on. */
public class DeviceAlertCfg extends Object implements Serializable{
}
