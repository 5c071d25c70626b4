/**
 * Holds one turn of the puzzle. Only the amount can change after construction.
 */
public class Move {
	private byte amount;		/*The amount this move turns.*/
	private byte face;			/*The face that this move turns.*/
	private short minSlice;		/*The first slice of the move.*/
	private short maxSlice;		/*The last slice of the move.*/
	private long time;			/*The time associated with this move.*/
	
	public Move (byte amt, byte moveFace, short moveMinSlice, short moveMaxSlice, long moveTime) {
		amount = amt;
		face = moveFace;
		minSlice = moveMinSlice;
		maxSlice = moveMaxSlice;
		time = moveTime;
	}//full Move constructor
	
	/**
	 * The casts wrap out-of-range values instead of rejecting them, for example an amt of 200
	 * becomes -56 and a slice of 40000 becomes -25536.
	 */
	public Move (int amt, int moveFace, int moveMinSlice, int moveMaxSlice, long moveTime) {
		amount = (byte)amt;
		face = (byte)moveFace;
		minSlice = (short)moveMinSlice;
		maxSlice = (short)moveMaxSlice;
		time = moveTime;
	}//full Move constructor (with ints)
	
	public void setAmount(byte newAmount) {
		amount = newAmount;
	}//setAmount method
	
	public byte getAmount() { return amount; }
	public byte getFace() { return face; }
	public short getMinSlice() { return minSlice; }
	public short getMaxSlice() { return maxSlice; }
	public long getTime() { return time; }
	
	public String toString() {
		return "";
	}//toString method
}//Move object
