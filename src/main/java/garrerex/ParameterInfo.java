package garrerex;

import java.io.Serializable;

/**
 * Holder for parameter information (internal use)
 *
 */
public class ParameterInfo implements Serializable {

    private int     m_ParameterName;
    private boolean m_IsInstrumentParameter;
    private int     m_ParameterType;
    private String  m_UserName;
    private int     m_Min;
    private int     m_Max;
    private String  m_Unit;

    // For enumerated values
    private String[] m_ValueNames;
    private int[]    m_Values;


    /**
     * Constructor for numerical value compact parameters
     * @param name Parameter name
     * @param isInstParam Is the parameter an instrument parameter?
     * @param userName User name of parameter
     * @param min Minimum value
     * @param max Maximum value
     * @param unit Physical unit
     */
    public ParameterInfo(int name, boolean isInstParam,
                         String userName, int min, int max, String unit) {

        m_ParameterName = name;
        m_IsInstrumentParameter = isInstParam;

        // Only this type allows getMin, getMax and getUnit; the value-list getters throw.
        m_ParameterType = ParameterType.INTEGER_RANGE; // numeric

        m_UserName = userName;
        m_Min = min;
        m_Max = max;
        m_Unit = unit;
    }

    /**
     * Constructor for enumerated compact parameters
     * @param name Parameter name
     * @param isInstParam Is the parameter an instrument parameter?
     * @param userName User name of parameter
     * @param valueNames Names of parameter values
     */
    public ParameterInfo(int name, boolean isInstParam, String userName, String[] valueNames) {
        this(name, isInstParam, userName, valueNames, null);
    }

    /**
     * Constructor for enumerated compact parameters
     * @param name Parameter name
     * @param isInstParam Is the parameter an instrument parameter?
     * @param userName User name of parameter
     * @param valueNames Names of parameter values
     * @param values Parameter values. If null, value of an index is the index
     */
    public ParameterInfo (int name, boolean isInstParam, String userName, String[] valueNames, int[] values) {

        // Without explicit values, each value equals its index, e.g. {"Off","On"} gives {0,1}. A
        // null valueNames throws NullPointerException.
        if (values == null) {
            int n = valueNames.length;
            values = new int[n];

            for (int i = 0; i < n; i++) {
                values[i] = i;
            }
        }

        // Every value name needs exactly one value.
        if (valueNames.length != values.length) {
            throw new IllegalArgumentException();
        }

        m_ParameterName = name;
        m_IsInstrumentParameter = isInstParam;

        // Only this type allows getValueNames and getValues; the range getters throw.
        m_ParameterType = ParameterType.VALUE_LIST; // enumeration

        m_UserName = userName;

        // Both arrays are kept by reference, not copied; getValueNames returns this same array.
        m_ValueNames = valueNames;
        m_Values = values;
    }

    /**
     * Get parameters minimum value for numerical parameters
     * @return Minimum value
     */
    public int getMin() {
        if (!(m_ParameterType == ParameterType.INTEGER_RANGE)) {
            throw new IllegalArgumentException();
        }

        return m_Min;
    }

    /**
     * Get parameters maximum value for numerical parameters
     * @return Maximum value
     */
    public int getMax() {
        if (!(m_ParameterType == ParameterType.INTEGER_RANGE)) {
            throw new IllegalArgumentException();
        }

        return m_Max;
    }

    /**
     * Get parameters unit value for numerical parameters
     * @return Unit
     */
    public String getUnit() {
        if (!(m_ParameterType == ParameterType.INTEGER_RANGE)) {
            throw new IllegalArgumentException();
        }

        return m_Unit;
    }

    /**
     * Get value names for enumerated parameters
     * @return Value names for the parameter
     */
    public String[] getValueNames() {
        if (!(m_ParameterType == ParameterType.VALUE_LIST)) {
            throw new IllegalArgumentException();
        }
        return m_ValueNames;
    }

    /**
     * Get values for enumerated parameters
     * @return Parameter values
     */
    public String[] getValues() {
        if (!(m_ParameterType == ParameterType.VALUE_LIST)) {
            throw new IllegalArgumentException();
        }
        // A new array of decimal strings on every call, e.g. {0,5} gives {"0","5"}.
        String[] values = new String[m_Values.length];
        for (int i = 0; i < m_Values.length; i++) {
            values[i] = String.valueOf(m_Values[i]);
        }
        return values;
    }

    /**
     * Check if the parameter in instrument parameter
     */
    public boolean isInstrumentParameter() {
        return m_IsInstrumentParameter;
    }

    /**
     * Get parameter name
     */
    public int getParameterName() {
        return m_ParameterName;
    }
}
