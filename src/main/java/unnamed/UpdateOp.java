/*
 * Value object for one list update, with a type code, a start position, an item count and an
 * optional payload. toString labels types 1, 2, 4 and 8 as add, rm, up and mv.
 */
package unnamed;

public final class UpdateOp {
	public int type, positionStart, itemCount;
	public Object payload;
	
	public final boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof UpdateOp) {
			UpdateOp op = (UpdateOp) o;
			if (this.type != op.type) {
				return false;
			}
			// For type 8, two ops whose positionStart and itemCount are swapped and differ by
			// exactly one count as equal. For example, start 3 with count 4 equals start 4 with
			// count 3.
			if (this.type == 8 && Math.abs(this.itemCount - this.positionStart) == 1 && this.itemCount == op.positionStart && this.positionStart == op.itemCount) {
				return true;
			}
			if (this.itemCount == op.itemCount && this.positionStart == op.positionStart) {
				// Payloads are compared with equals, and two null payloads match.
				if (this.payload != null ? this.payload.equals(op.payload) : op.payload == null) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	public final int hashCode() {
		// Combines type, positionStart and itemCount with multiplier 31. The payload is not part
		// of the hash.
		return (((this.type * 31) + this.positionStart) * 31) + this.itemCount;
	}
	
	public final String toString() {
		StringBuilder append = new StringBuilder().append(Integer.toHexString(System.identityHashCode(this))).append("[");
		String name;
		switch (this.type) {
			case 1:
				name = "add";
				break;
			case 2:
				name = "rm";
				break;
			case 4:
				name = "up";
				break;
			case 8:
				name = "mv";
				break;
			default:
				name = "??";
				break;
		}
		return append.append(name).append(",s:").append(this.positionStart).append("c:").append(this.itemCount).append(",p:").append(this.payload).append("]").toString();
	}
}
