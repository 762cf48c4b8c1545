package beltalio.chair;

import javax.swing.JPanel;

/**
 * View of a dental chair whose setters update the drawn pose and status overlays.
 */
public interface IChair
{
	/**
	 *Clear the States of the Chair
	 */
	void clear();
	/**
	 * Set the Seat Height
	 * @param value
	 */
	void setSeatHeight(double value);
	/**
	 *Set the Backrest Angle
	 * <br>The value is given directly in [deg]
	 * @param value
	 */
	void setBackrestAngle(double value);
	/**
	 * Set the Legrest Angle
	 * <br>The value is given directly in [deg]
	 * @param value
	 */
	void setLegrestAngle(double value);
	/**
	 *Setter for the JJL Headrest Position
	 *<br><b>Parameters:</b>
	 *<br>pos[0] - POS_LENGTH
	 * <br>pos[1] - POS_ANGLE_A
	 * <br>pos[2] - POS_ANGLE_B
	 * @param pos
	 */
	void setHeadrestPositionJJL(int[] pos);
	/**
	 *Setter for the Headrest Position
	 *<br><b>Parameters:</b>
	 * <br>pos[0] - POS_LENGTH
	 * <br>pos[1] - POS_LENGTH_OFFSET
	 * <br>pos[2] - POS_HEIGHT
	 * <br>pos[3] - POS_ANGLE
	 * @param pos
	 */
	void setHeadrestPosition(int[] pos);
	/**
	 * Setter for the OperationalLight
	 * @param value
	 */
	void setOperationLightLevel(int value);
	/**
	 * Setter for the Suction
	 * @param value
	 */
	void setSuction(boolean value);
	/**
	 * Setter for the Flush status
	 * @param value
	 */
	void setFlushStatus(int value);
	/**
	 * Getter for the Panel
	 * @return
	 */
	JPanel getPanel();
}
