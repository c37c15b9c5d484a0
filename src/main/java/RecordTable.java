public final class RecordTable extends GameHolder {

	public int[] values = new int[81 * 13];
	public int count = 0;

	public final void addRecord(int thousands, int hundreds, int tens, int ones, int tenThousands) {
		// Packs five digits into one value, e.g. 1,2,3,4,0 gives 1234; the array holds every
		// move a 9x9 board allows.
		values[count] = ones + (tens * 10) + (hundreds * 100) + (thousands * 1000) + (tenThousands * 10000);
		count++;
	}
}
