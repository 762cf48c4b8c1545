package ralradex.types;

/**
 * Defaults of the settings. Global settings are kept by the server, which is outside this
 * project: none are loaded here, so getGN and getGD answer the caller's default. The local
 * defaults are the DEFAULT_ values of CLocalSettings.
 */
public class RxSettings
{
  private RxSettings()
  {
  }

  /** @return the global number setting of the key, dflt when it is not set */
  public static int getGN(int key, int dflt)
  {
    // Always the caller's default, whatever the key.
    return dflt;
  }

  /** @return the global double setting of the key, dflt when it is not set */
  public static double getGD(int key, double dflt)
  {
    // Always the caller's default, whatever the key.
    return dflt;
  }

  /** @return the default string of a local setting, null when it has none */
  public static String getLocalSettingDefaultS(int key)
  {
    switch(key)
    {
      case CLocalSettings.KEY_CDR_DEVICE:       return CLocalSettings.DEFAULT_CDR_DEVICE;
      case CLocalSettings.KEY_U_CAMCOMM_PORT:   return CLocalSettings.DEFAULT_CAMCOMM_PORT;
    }
    // Covers every key not listed above, including keys that are not string settings.
    return null;
  }

  /** @return the default number of a local setting, 0 when it has none */
  public static int getLocalSettingDefaultI(int key)
  {
    switch(key)
    {
      // Only these keys have defaults. Any other key, including one without a number setting,
      // answers 0.
      case CLocalSettings.KEY_X_CBCT_SERVER:    return CLocalSettings.DEFAULT_CBCT_SERVER_PORT;
      case CLocalSettings.KEY_A_PMBRIDGE_PORT:  return CLocalSettings.DEFAULT_PMBRIDGE_PORT;
      // The five scale keys fall through to one shared value.
      case CLocalSettings.KEY_X_2D_INTRA_SCALE:
      case CLocalSettings.KEY_X_2D_PAN_SCALE:
      case CLocalSettings.KEY_X_2D_CEPH_SCALE:
      case CLocalSettings.KEY_X_2D_CAM_SCALE:
      case CLocalSettings.KEY_X_2D_CBCT_SCALE:  return CLocalSettings.DEFAULT_PRINT_SCALE;
    }
    return 0;
  }
}
