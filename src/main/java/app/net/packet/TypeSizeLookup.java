package app.net.packet;

/**
 * 定长属性类型代码对应的字节数：1 布尔，2 byte，3 char，4 short，5 float，6 int，7 long，8 double
 */
final class TypeSizeLookup {
	private static final int[] SIZES = { 0, 1, 1, 2, 2, 4, 4, 8, 8 };

	static int sizeForCode(byte type) {
		if (type < 1 || type > 8) {
			return 0;
		}
		return SIZES[type];
	}
}
