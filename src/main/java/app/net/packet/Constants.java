package app.net.packet;

public final class Constants {
	/** 解出登录密钥所用的固定 DES 密钥（十六进制） */
	public static final String KEY = "4D49414D49444C54";

	/** 心跳间隔（毫秒），走代理时改为 30000 */
	public static int TIMEOUT_MS = 60000;
}
