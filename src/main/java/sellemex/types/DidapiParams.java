/*
 * Defines the numeric codes of an imaging parameter interface as static constants: resolution and
 * pan modes, jaw and tomo settings, orientation, ceph and intra modes, bit depths, parameter tag
 * numbers, device types, cone types and program ids. It also holds one lookup table from program
 * id to a mode label. The static block fills that table once, when the class is first initialized,
 * so every reader sees all eight entries. The codes are bare numbers rather than enums, so the
 * compiler cannot keep the groups apart. Several groups reuse the same numbers, and callers must
 * know from context which group a value belongs to.
 */
package sellemex.types;

import java.util.Hashtable;

/**
 * Has only static members, so callers read everything by class name and never need an instance.
 */
public class DidapiParams {

    /**
     * Maps program ids to labels, keyed by boxed Integer. A lookup must pass an int: get(5100)
     * returns "TMJ 4", but a Short holding 5100 returns null, because Short never equals Integer.
     * Hashtable rejects null keys and values and synchronizes each call. An id missing from the
     * static block, such as 1000, returns null, so callers must handle that case.
     */
    public static Hashtable<Integer, String> m_SmartPanModes = new  Hashtable<Integer, String>();

    /**
     * These levels rise from normal 0 to high 2, while the pan mode codes below fall as resolution
     * rises, so a level cannot be cast to a pan mode.
     */
    public static final short NORMAL_RESOLUTION       = 0;
    public static final short MEDIUM_RESOLUTION       = 1;
    public static final short HIGH_RESOLUTION         = 2;

    /**
     * Pan mode equals 4 minus the level above: normal 4−0=4, medium 4−1=3, high 4−2=2.
     */
    public static final int DIDAPI_PAN_MODE_NORMAL_RESOLUTION          = 4;
    public static final int DIDAPI_PAN_MODE_MEDIUM_RESOLUTION          = 3;
    public static final int DIDAPI_PAN_MODE_HIGH_RESOLUTION            = 2;

    /**
     * Large is 1 and narrow is 2, so the numeric order does not follow width.
     */
    public static final int DIDAPI_PAN_JAW_WIDTH_NORMAL      = 0; // Normal panoramic width
    public static final int DIDAPI_PAN_JAW_WIDTH_LARGE       = 1; // Large     panoramic width
    public static final int DIDAPI_PAN_JAW_WIDTH_NARROW      = 2; // Narrow    panoramic width (child)

    /**
     * The form codes reuse 0 to 2 from the width codes, so a bare 1 means large width or square
     * form depending on which tag carries it.
     */
    public static final int DIDAPI_PAN_JAW_FORM_NORMAL       = 0; // Normal jaw form
    public static final int DIDAPI_PAN_JAW_FORM_SQUARE       = 1; // Square jaw form
    public static final int DIDAPI_PAN_JAW_FORM_PROTRUSIVE   = 2; // "Macrodontia"

    /**
     * Declared in descending order, but the codes rise from lower 0 through upper 1 to both 2. The
     * side codes below reuse 0 and 1.
     */
    public static final int DIDAPI_TOMO_JAW_BOTH             = 2; // Tomo jaw part = upper and lower
    public static final int DIDAPI_TOMO_JAW_UPPER            = 1; // Tomo jaw part = upper
    public static final int DIDAPI_TOMO_JAW_LOWER            = 0; // Tomo jaw part = lower

    public static final int DIDAPI_TOMO_JAW_SIDE_LEFT        = 0; // Tomo jaw side = left
    public static final int DIDAPI_TOMO_JAW_SIDE_RIGHT       = 1; // Tomo jaw side = right

    /**
     * Only 0 and 1 are defined, so any larger value matches no size.
     */
    public static final int DIDAPI_TOMO_IMAGE_SIZE_STD       = 0; // Tomo image size = standard (83 mm)
    public static final int DIDAPI_TOMO_IMAGE_SIZE_FULL      = 1; // Tomo image size = full (129 mm)

    /**
     * The codes run 0 through 7 with no gaps, and 0 means unknown, so a value outside 0..7 matches
     * no constant.
     */
    public static final int DIDAPI_ORIENTATION_UNKNOWN       = 0; // Orientation unknown
    public static final int DIDAPI_ORIENTATION_LEFT          = 1; // Patient's left side at detector border
    public static final int DIDAPI_ORIENTATION_LEFT_ANTERIOR = 2; // Patient's left side & anterior at detector border
    public static final int DIDAPI_ORIENTATION_LEFT_POSTERIOR= 3; // Patient's left side & posterior at detector border
    public static final int DIDAPI_ORIENTATION_ANTERIOR_LEFT = 4;
    public static final int DIDAPI_ORIENTATION_POSTERIOR_LEFT= 5;
    public static final int DIDAPI_ORIENTATION_POSTERIOR     = 6;
    public static final int DIDAPI_ORIENTATION_ANTERIOR      = 7;

    /**
     * The view codes start at 1, so a zero value matches neither view.
     */
    public static final int DIDAPI_CEPH_LATERAL               = 1; // Ceph view = Lateral view
    public static final int DIDAPI_CEPH_PA_OR_AP             = 2; // Ceph view = PA or AP view

    /**
     * Here high is 1 and normal is 2, while in the pan modes high is 2, so the same number means
     * opposite resolutions in the two groups.
     */
    public static final int DIDAPI_INTRA_MODE_NORMAL_RESOLUTION= 2; // Intra resolution mode = normal
    public static final int DIDAPI_INTRA_MODE_HIGH_RESOLUTION  = 1; // Intra resolution mode = high

    /**
     * Each value equals its bit count, so dividing by 8 gives bytes per sample: 8 gives 1 and 16
     * gives 2.
     */
    public static final int DIDAPI_DEPTH_BYTE                 = 8; // Bit depth = 8 bit
    public static final int DIDAPI_DEPTH_WORD                = 16; // Bit depth = 16 bit

    // C4A tags
    
    // Exposure
    public static final short DIDAPI_PTAG_KV                  = 100; // kV value
    /**
     * The tag numbers are shorts and mostly grouped by hundreds: 100s exposure, 200s sensor, 300
     * ceph, then the 500s, 600s and 700s, program data from 1000, and per-frame data from 1100 to
     * 1419. All of them fit well below the short limit of 32767.
     */
    public static final short DIDAPI_PTAG_MA                  = 101; // mA value
    public static final short DIDAPI_PTAG_EXPTIME             = 102; // Exposure time in milliseconds
    /**
     * The exposure tags skip 103 to 105, so tag numbers cannot be derived from their position in a
     * group.
     */
    public static final short DIDAPI_PTAG_MAGNIFICATION       = 106;
    public static final short DIDAPI_PTAG_DAP                 = 107; // dose area product (ext.)
    public static final short DIDAPI_PTAG_BINNING             = 108; // X+Y binning in x'up' format
    public static final short DIDAPI_PTAG_X_RAY_DEVICE_ID     = 109; // value according to DIDAPI_DEVICE_...
    public static final short DIDAPI_PTAG_X_RAY_DEVICE_NAME   = 110; // string
    public static final short DIDAPI_PTAG_X_RAY_DEVICE_SW_VERSION = 111; // string
    public static final short DIDAPI_PTAG_ORIENTATION         = 112; // value according to DIDAPI_ORIENTATION_...
    /**
     * These two tags sit in the two-hundreds range although they are grouped with exposure, so the
     * hundreds digit is not a reliable group marker.
     */
    public static final short DIDAPI_PTAG_INTRA_CONE_INDEX    = 213;
    public static final short DIDAPI_PTAG_INTRA_LOADING_CALS    = 214;

    // Sensor
    public static final short DIDAPI_PTAG_SENSOR_TYPE         = 200; // value according to DIDAPI_DEVICE_DIXI1_ISA ...
    public static final short DIDAPI_PTAG_CEPH_PROG           = 300; // Ceph program according to Sirona definition

    // C4E tags
    public static final short DIDAPI_PTAG_SENSOR_SERIALNUMBER = 500;
    /**
     * 501, 505 and 511 hold 0-or-1 flags, as their notes say. A reader treating them as booleans
     * should test for 1 rather than for non-zero, to match those notes.
     */
    public static final short DIDAPI_PTAG_GAMMA_USED          = 501; // 0 = no gamma used, 1 = gamma used
    /**
     * The high and low clip tags form an adjacent pair, 502 and 503.
     */
    public static final short DIDAPI_PTAG_CLIP_HIGH_LEVEL     = 502;
    public static final short DIDAPI_PTAG_CLIP_LOW_LEVEL      = 503;
    public static final short DIDAPI_PTAG_HIGHEST_VALUE       = 504;
    public static final short DIDAPI_PTAG_LOG_USED            = 505; // 0=no, 1=true
    public static final short DIDAPI_PTAG_S_CURVE_AFTER_LOG   = 506;
    public static final short DIDAPI_PTAG_LUT_SHIFT           = 507;
    public static final short DIDAPI_PTAG_EQN                 = 508; // EQN = Dose
    public static final short DIDAPI_PTAG_SENSITIVITY         = 509; // Sensitivity index (ISO)
    public static final short DIDAPI_PTAG_D                   = 510; // D speed
    public static final short DIDAPI_PTAG_DICE_USED           = 511; // 0 = no dice used, 1 = dice used

    // 3D Facility specific attributes
    public static final short DIDAPI_PTAG_3D_TARGET               = 600;
    /**
     * The 600s run from 600 to 607 without gaps, although 603 and 604 lack the 3D prefix in their
     * names.
     */
    public static final short DIDAPI_PTAG_3D_XPOS                 = 601;
    public static final short DIDAPI_PTAG_3D_YPOS                 = 602;
    public static final short DIDAPI_PTAG_MAS                     = 603;
    public static final short DIDAPI_PTAG_CTDI                    = 604;
    public static final short DIDAPI_PTAG_3D_REC_PC_IMAGE_ID      = 605;
    public static final short DIDAPI_PTAG_ARTEFACT_REMOVAL_USED   = 606;
    public static final short DIDAPI_PTAG_ARTEFACT_REMOVAL_LEVEL_USED = 607;

    // SmartPan
    public static final short DIDAPI_PTAG_SMARTPAN_UI         = 700;
    /**
     * 700 to 703 form one unbroken run, even though 703 is declared apart from the others.
     */
    public static final short DIDAPI_PTAG_NUM_LAYERS          = 701;
    public static final short DIDAPI_PTAG_LAYER_DISTANCE      = 702;

    public static final short DIDAPI_PTAG_SMART_PAN           = 703;

    // Id of used Pre-configuration
    public static final short DIDAPI_PTAG_PROGRAM             = 1000;
    /**
     * Tags from 1000 upward share values with program ids further down. Tag 1000 equals the pan
     * program id 1000, so a stored number alone does not show which namespace it belongs to.
     */
    public static final short DIDAPI_PTAG_PROG_MAIN_NAME      = 1001;
    public static final short DIDAPI_PTAG_PROG_SUB_NAME       = 1002;

    public static final short DIDAPI_PTAG_NUMBER_OF_FRAMES    = 1003;

    /**
     * These tags hold single program-level values; the per-frame blocks below repeat the same
     * settings at offsets 11 to 13.
     */
    public static final short DIDAPI_PTAG_JAW_SHAPE           = 1004;
    public static final short DIDAPI_PTAG_JAW_SIZE            = 1005;
    public static final short DIDAPI_PTAG_CHILD_MODE          = 1006;

    public static final short DIDAPI_PTAG_SEGMENTATION_MASK_X = 1007;
    public static final short DIDAPI_PTAG_SEGMENTATION_MASK_Y = 1008;

    public static final short DIDAPI_PTAG_TOMO_TYPE           = 1009;

    public static final short DIDAPI_PTAG_LAYER_POSITION      = 1010;

    /**
     * The numbering skips 1012 and 1014 between the before-AEC tags and the ruler tag, so the
     * block from 1000 is not contiguous.
     */
    public static final short DIDAPI_PTAG_KV_BEFORE_AEC       = 1011;
    public static final short DIDAPI_PTAG_MA_BEFORE_AEC       = 1013;

    public static final short DIDAPI_PTAG_PA_RULER            = 1015;
    public static final short DIDAPI_PTAG_TMJ_LEFT_ANGLE      = 1016;
    public static final short DIDAPI_PTAG_TMJ_RIGHT_ANGLE     = 1017;

    public static final short DIDAPI_PTAG_AUTOFOCUS_EXP       = 1018;

    /**
     * Each frame block is 1000 + 100 × frame number plus a field offset that is the same for all
     * four frames. The frame is therefore (tag − 1000) / 100 and the field is tag mod 100. For
     * example, 1316 gives frame 3 and offset 16, the side field.
     */
    public static final short DIDAPI_PTAG_F1_KV               = 1100;
    public static final short DIDAPI_PTAG_F1_MA               = 1101;
    public static final short DIDAPI_PTAG_F1_EXPTIME          = 1102;
    public static final short DIDAPI_PTAG_F1_X                = 1103;
    public static final short DIDAPI_PTAG_F1_Y                = 1104;
    public static final short DIDAPI_PTAG_F1_Z                = 1105;
    public static final short DIDAPI_PTAG_F1_LAYER_THICKNESS  = 1106;
    public static final short DIDAPI_PTAG_F1_TMJ_LEFT_ANGLE   = 1107;
    public static final short DIDAPI_PTAG_F1_TMJ_RIGHT_ANGLE  = 1108;
    public static final short DIDAPI_PTAG_F1_TMJ_LEFT_POS     = 1109;
    public static final short DIDAPI_PTAG_F1_TMJ_RIGHT_POS    = 1110;

    /**
     * Offsets 11 to 19 continue straight on from 0 to 10, so each frame block uses exactly 20
     * numbers, and no two blocks overlap.
     */
    public static final short DIDAPI_PTAG_F1_JAW_SHAPE        = 1111;
    public static final short DIDAPI_PTAG_F1_JAW_SIZE         = 1112;
    public static final short DIDAPI_PTAG_F1_CHILD_MODE       = 1113;
    public static final short DIDAPI_PTAG_F1_TARGET           = 1114;
    public static final short DIDAPI_PTAG_F1_JAW              = 1115;
    public static final short DIDAPI_PTAG_F1_SIDE             = 1116;
    public static final short DIDAPI_PTAG_F1_DISTANCE         = 1117;
    public static final short DIDAPI_PTAG_F1_TOMO_ANGLE       = 1118;
    public static final short DIDAPI_PTAG_F1_TOMO_SIZE        = 1119;

    /**
     * Frame 2 uses the same offsets as frame 1 on base 1200.
     */
    public static final short DIDAPI_PTAG_F2_KV               = 1200;
    public static final short DIDAPI_PTAG_F2_MA               = 1201;
    public static final short DIDAPI_PTAG_F2_EXPTIME          = 1202;
    public static final short DIDAPI_PTAG_F2_X                = 1203;
    public static final short DIDAPI_PTAG_F2_Y                = 1204;
    public static final short DIDAPI_PTAG_F2_Z                = 1205;
    public static final short DIDAPI_PTAG_F2_LAYER_THICKNESS  = 1206;
    public static final short DIDAPI_PTAG_F2_TMJ_LEFT_ANGLE   = 1207;
    public static final short DIDAPI_PTAG_F2_TMJ_RIGHT_ANGLE  = 1208;
    public static final short DIDAPI_PTAG_F2_TMJ_LEFT_POS     = 1209;
    public static final short DIDAPI_PTAG_F2_TMJ_RIGHT_POS    = 1210;

    public static final short DIDAPI_PTAG_F2_JAW_SHAPE        = 1211;
    public static final short DIDAPI_PTAG_F2_JAW_SIZE         = 1212;
    public static final short DIDAPI_PTAG_F2_CHILD_MODE       = 1213;
    public static final short DIDAPI_PTAG_F2_TARGET           = 1214;
    public static final short DIDAPI_PTAG_F2_JAW              = 1215;
    public static final short DIDAPI_PTAG_F2_SIDE             = 1216;
    public static final short DIDAPI_PTAG_F2_DISTANCE         = 1217;
    public static final short DIDAPI_PTAG_F2_TOMO_ANGLE       = 1218;
    public static final short DIDAPI_PTAG_F2_TOMO_SIZE        = 1219;

    /**
     * Frame 3 uses base 1300; kV is again offset 0.
     */
    public static final short DIDAPI_PTAG_F3_KV               = 1300;
    public static final short DIDAPI_PTAG_F3_MA               = 1301;
    public static final short DIDAPI_PTAG_F3_EXPTIME          = 1302;
    public static final short DIDAPI_PTAG_F3_X                = 1303;
    public static final short DIDAPI_PTAG_F3_Y                = 1304;
    public static final short DIDAPI_PTAG_F3_Z                = 1305;
    public static final short DIDAPI_PTAG_F3_LAYER_THICKNESS  = 1306;
    public static final short DIDAPI_PTAG_F3_TMJ_LEFT_ANGLE   = 1307;
    public static final short DIDAPI_PTAG_F3_TMJ_RIGHT_ANGLE  = 1308;
    public static final short DIDAPI_PTAG_F3_TMJ_LEFT_POS     = 1309;
    public static final short DIDAPI_PTAG_F3_TMJ_RIGHT_POS    = 1310;

    public static final short DIDAPI_PTAG_F3_JAW_SHAPE        = 1311;
    public static final short DIDAPI_PTAG_F3_JAW_SIZE         = 1312;
    public static final short DIDAPI_PTAG_F3_CHILD_MODE       = 1313;
    public static final short DIDAPI_PTAG_F3_TARGET           = 1314;
    public static final short DIDAPI_PTAG_F3_JAW              = 1315;
    public static final short DIDAPI_PTAG_F3_SIDE             = 1316;
    public static final short DIDAPI_PTAG_F3_DISTANCE         = 1317;
    public static final short DIDAPI_PTAG_F3_TOMO_ANGLE       = 1318;
    public static final short DIDAPI_PTAG_F3_TOMO_SIZE        = 1319;

    /**
     * Frame 4 uses base 1400 and ends at 1419, the highest tag defined here.
     */
    public static final short DIDAPI_PTAG_F4_KV               = 1400;
    public static final short DIDAPI_PTAG_F4_MA               = 1401;
    public static final short DIDAPI_PTAG_F4_EXPTIME          = 1402;
    public static final short DIDAPI_PTAG_F4_X                = 1403;
    public static final short DIDAPI_PTAG_F4_Y                = 1404;
    public static final short DIDAPI_PTAG_F4_Z                = 1405;
    public static final short DIDAPI_PTAG_F4_LAYER_THICKNESS  = 1406;
    public static final short DIDAPI_PTAG_F4_TMJ_LEFT_ANGLE   = 1407;
    public static final short DIDAPI_PTAG_F4_TMJ_RIGHT_ANGLE  = 1408;
    public static final short DIDAPI_PTAG_F4_TMJ_LEFT_POS     = 1409;
    public static final short DIDAPI_PTAG_F4_TMJ_RIGHT_POS    = 1410;

    public static final short DIDAPI_PTAG_F4_JAW_SHAPE        = 1411;
    public static final short DIDAPI_PTAG_F4_JAW_SIZE         = 1412;
    public static final short DIDAPI_PTAG_F4_CHILD_MODE       = 1413;
    public static final short DIDAPI_PTAG_F4_TARGET           = 1414;
    public static final short DIDAPI_PTAG_F4_JAW              = 1415;
    public static final short DIDAPI_PTAG_F4_SIDE             = 1416;
    public static final short DIDAPI_PTAG_F4_DISTANCE         = 1417;
    public static final short DIDAPI_PTAG_F4_TOMO_ANGLE       = 1418;
    public static final short DIDAPI_PTAG_F4_TOMO_SIZE        = 1419;

    // X-Ray device types
    public static final short DIDAPI_DEVICE_DIXI1_ISA         = 1;
    /**
     * Device codes form two runs, 1 to 5 and 10 to 16, and 6 to 9 are unused, so a range check has
     * to cover both runs.
     */
    public static final short DIDAPI_DEVICE_DIXI1_PCI         = 2; // ORTHOPHOS or INTRAORAL
    public static final short DIDAPI_DEVICE_DIXI2_PCI         = 3;
    public static final short DIDAPI_DEVICE_DIXI2_USB         = 4;
    public static final short DIDAPI_DEVICE_DIXI2_ETHERNET    = 5;
    /**
     * The second run starts at 10; any value from 6 to 9 matches no device constant.
     */
    public static final short DIDAPI_DEVICE_PROLINE_DIMAX1    = 10;
    public static final short DIDAPI_DEVICE_PROLINE_DIMAX2_PCI= 11;
    public static final short DIDAPI_DEVICE_PROLINE_DIMAX2_ETH= 12;
    public static final short DIDAPI_DEVICE_PROMAX_DIMAX2_PCI1= 13;
    public static final short DIDAPI_DEVICE_PROMAX_DIMAX2_PCI2= 14;
    public static final short DIDAPI_DEVICE_PROMAX_DIMAX2_ETH = 15;
    public static final short DIDAPI_DEVICE_PROONE            = 16;

    // Tomo types
    public static final short DIDAPI_TOMO_TYPE_NARROW_BEAM    = 0;
    public static final short DIDAPI_TOMO_TYPE_TRANSTOMO      = 1;

    // Intra Cone types
    public static final short DIDAPI_INTRA_SHORT_CONE_SSD_20CM        = 0;
    /**
     * Cone codes run from 0 to 5 in steps of one. The centimetre figures in the names describe the
     * cones; they are not the stored value.
     */
    public static final short DIDAPI_INTRA_LONG_ROUND_CONE_SSD_30CM   = 1;
    public static final short DIDAPI_INTRA_RECTANGULAR_B0_SSD_31_2CM  = 2;
    public static final short DIDAPI_INTRA_RECTANGULAR_B1_SSD_31_2CM  = 3;
    public static final short DIDAPI_INTRA_RECTANGULAR_B2_SSD_31_2CM  = 4;
    public static final short DIDAPI_INTRA_RECTANGULAR_CONE_SSD_35CM  = 5;

    // ProMax preconfigurations (Sirona)
    public static final int DIDAPI_PROG_PROMAX_CEPHALOSTAT                             = 110;  // QA
    /**
     * Program ids are ints, unlike the short tags. Most are multiples of 100 or 1000, but the
     * sinus ids end in 11: 6111, 6211 and so on.
     */
    public static final int DIDAPI_PROG_PROMAX_CBCT_3D                                 = 200;  // 3D Overview, Puls 8ms, 3.5mm, BlurReduction None, VOI mesh protection off
    public static final int DIDAPI_PROG_PROMAX_PAN_STANDARD                            = 1000; // Pulse 8ms, Space Constraction 0%, Mag 1.11; 55° Angle pivot (=Sirona Standard)
    public static final int DIDAPI_PROG_PROMAX_PAN_IMPROVED_ORTHOGONALITY              = 2000; // Pulse 8ms, Space Constraction  4%, Mag 1.08; 5° Angle pivot
    public static final int DIDAPI_PROG_PROMAX_PAN_IMPROVED_INTERPROXIMAL              = 3000; // Pulse 8ms, Space Constraction  6%, Mag 1.06; 5° Angle pivot
    public static final int DIDAPI_PROG_PROMAX_PAN_BITEWING                            = 4000; // Pulse 8ms, Space Constraction  6%, Mag 1.06; 5° Angle pivot, entrance open
    /**
     * The TMJ ids from 5100 to 5700 are the keys of the mode table. 5100 to 5300 are entered there
     * as literals rather than through these constants.
     */
    public static final int DIDAPI_PROG_PROMAX_TMJ_DOUBLE_LAT                          = 5100;
    public static final int DIDAPI_PROG_PROMAX_TMJ_DOUBLE_PA                            = 5200;
    public static final int DIDAPI_PROG_PROMAX_TMJ_DOUBLE_LAT_PA                       = 5300;
    public static final int DIDAPI_PROG_PROMAX_TMJ_3ANGLES_PA_LEFT                      = 5400;
    public static final int DIDAPI_PROG_PROMAX_TMJ_3ANGLES_PA_RIGHT                     = 5500;
    public static final int DIDAPI_PROG_PROMAX_TMJ_3ANGLES_LAT_LEFT                     = 5600;
    public static final int DIDAPI_PROG_PROMAX_TMJ_3ANGLES_LAT_RIGHT                    = 5700;
    public static final int DIDAPI_PROG_PROMAX_SINUS_PA_ROTATIONAL                      = 6111; // SinusPA_XXX = Sinus PA
    public static final int DIDAPI_PROG_PROMAX_SINUS_PA_NONROTATIONAL                  = 6211;
    public static final int DIDAPI_PROG_PROMAX_SINUS_LAT_NONROTATIONAL_LEFT            = 6311;
    public static final int DIDAPI_PROG_PROMAX_SINUS_LAT_NONROTATIONAL_RIGHT           = 6411;
    public static final int DIDAPI_PROG_PROMAX_SINUS_MIDSAGITTAL_NONROTATIONAL_LEFT     = 6511;
    public static final int DIDAPI_PROG_PROMAX_SINUS_MIDSAGITTAL_NONROTATIONAL_RIGHT    = 6611;
    public static final int DIDAPI_PROG_PROMAX_TOMO_CROSS_SECT_4xCRS_MANUAL             = 7100;
    public static final int DIDAPI_PROG_PROMAX_TOMO_CROSS_SECT_4xCRS_AUTOPOSITION       = 7200;
    public static final int DIDAPI_PROG_PROMAX_TOMO_CROSS_SECT_3xCRS_AUTOANGULATION     = 7300;
    public static final int DIDAPI_PROG_PROMAX_TOMO_CROSS_SECT_4xCRS_ANATOMIC           = 7400;
    public static final int DIDAPI_PROG_PROMAX_TOMO_CROSS_SECT_3xPA_SINUS_AND_NASAL     = 7500;
    public static final int DIDAPI_PROG_PROMAX_TOMO_LONGITUDAL_4xLNG_MANUAL             = 8100;
    public static final int DIDAPI_PROG_PROMAX_TOMO_LONGITUDAL_3xLNG_AUTOPOSITION       = 8200;
    public static final int DIDAPI_PROG_PROMAX_TOMO_LONGITUDAL_3xLNG_AUTOANGULATION     = 8300;
    public static final int DIDAPI_PROG_PROMAX_TOMO_LONGITUDAL_3xLATERAL_AND_SINUS_NASAL= 8400;
    public static final int DIDAPI_PROG_PROMAX_TOMO_MIXED_CRS_AND_LNG                   = 9100; // Double CRS (jaw focus), Double LNG (condyle focus)
    public static final int DIDAPI_PROG_PROMAX_TOMO_MIXED_3xCRS_AUTOPOSITION_AND_LNG    = 9200; // Double CRS (jaw focus), single CRS (chin focus), Double LNG (condyle focus)
    public static final int DIDAPI_PROG_PROMAX_TOMO_MIXED_3xCRS_AUTOANGULATION_AND_LNG  = 9300; // Double CRS (jaw focus), single CRS (chin focus), Double LNG (condyle focus)

    // ProLine preconfigurations (Sirona)
    // the '00'-programs are backwards compatible old-style Sirona presets
    public static final int DIDAPI_PROG_PROLINE_PAN_NORMAL                 = 0;  // Normal jaw, medium resolution
    /**
     * These ids range from 0 to 70 and never reach the other two groups, which start at 110 and
     * 1000. Side variants add 1 or 2 to a base, as in 30 → 31 left and 32 right.
     */
    public static final int DIDAPI_PROG_PROLINE_PAN_DOUBLE_TMJ             = 10; // Double TMJ, focus moved out by 3 mm
    public static final int DIDAPI_PROG_PROLINE_PAN_SINUS                  = 20;
    public static final int DIDAPI_PROG_PROLINE_PAN_PA_CROSS_SECTIONAL     = 30;
    public static final int DIDAPI_PROG_PROLINE_PAN_PA_CROSS_LEFT          = 31;
    public static final int DIDAPI_PROG_PROLINE_PAN_PA_CROSS_RIGHT         = 32;
    public static final int DIDAPI_PROG_PROLINE_PAN_TRUE_PROFILE_TMJ_BOTH  = 50; // Bite-fork
    public static final int DIDAPI_PROG_PROLINE_PAN_TRUE_PROFILE_TMJ_LEFT  = 51;
    public static final int DIDAPI_PROG_PROLINE_PAN_TRUE_PROFILE_TMJ_RIGHT = 52;
    public static final int DIDAPI_PROG_PROLINE_PAN_AUTOMATIC_TRANSVERSAL  = 60;
    public static final int DIDAPI_PROG_PROLINE_PAN_MANUAL_TRANSVERSAL     = 61;
    public static final int DIDAPI_PROG_PROLINE_PAN_CEPH_QA                = 70;

    // ProOne preconfigurations (Sirona)
    public static final int DIDAPI_PROG_PROONE_PAN_NORMAL          = 1000;
    /**
     * This group reuses many ids of the first program group: 1000 to 4000, 5100 to 5300, 6111,
     * 7100 and 7200. The names on 2000 and 3000 are swapped between the two groups, so an id must
     * be read together with its device family.
     */
    public static final int DIDAPI_PROG_PROONE_PAN_INTERPRO        = 2000;
    public static final int DIDAPI_PROG_PROONE_PAN_ORTHOGON        = 3000;
    public static final int DIDAPI_PROG_PROONE_PAN_BITEWING        = 4000;
    public static final int DIDAPI_PROG_PROONE_TMJ_DOUBLE_LATERAL  = 5100;
    public static final int DIDAPI_PROG_PROONE_TMJ_DOUBLE_PA       = 5200;
    public static final int DIDAPI_PROG_PROONE_TMJ_DOUBLE_LAT_PA   = 5300;
    /**
     * 5800 appears in neither the mode table nor the first program group, so a table lookup for it
     * returns null.
     */
    public static final int DIDAPI_PROG_PROONE_TMJ_LATERAL_3_ANGLES= 5800;
    public static final int DIDAPI_PROG_PROONE_SINUS_PA            = 6111;
    /**
     * 6700 and 6800 each cover both sides with one id, while the first group uses separate left
     * and right ids such as 6311 and 6411.
     */
    public static final int DIDAPI_PROG_PROONE_SINUS_LATERAL       = 6700; // right / left
    public static final int DIDAPI_PROG_PROONE_SINUS_LAT_MIDSAGIT  = 6800; // right / left
    public static final int DIDAPI_PROG_PROONE_CROSS_MANUAL        = 7100;
    public static final int DIDAPI_PROG_PROONE_CROSS_AUTOMATIC     = 7200;

    // Program id -> SmartPan mode label
    static {
        // 5000 matches no constant in this class. The literal keys 5100 to 5300 equal the double
        // TMJ ids of both the first and last program groups, so a lookup cannot tell which family
        // an id came from.
        m_SmartPanModes.put(5000, "SmartPan + TMJ");
        m_SmartPanModes.put(5100, "TMJ 4");
        m_SmartPanModes.put(5200, "TMJ 4");
        m_SmartPanModes.put(5300, "TMJ 4");
        // All four three-angle ids map to the same label. Hashtable.put replaces any earlier value
        // for an equal key, so if a key were repeated here, only the last label would remain.
        m_SmartPanModes.put(DIDAPI_PROG_PROMAX_TMJ_3ANGLES_PA_LEFT, "TMJ 3");
        m_SmartPanModes.put(DIDAPI_PROG_PROMAX_TMJ_3ANGLES_PA_RIGHT, "TMJ 3");
        m_SmartPanModes.put(DIDAPI_PROG_PROMAX_TMJ_3ANGLES_LAT_LEFT, "TMJ 3");
        m_SmartPanModes.put(DIDAPI_PROG_PROMAX_TMJ_3ANGLES_LAT_RIGHT, "TMJ 3");
    }
}
