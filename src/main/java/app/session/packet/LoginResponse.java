/*
 * Collects login-reply values in one object. The constructor keeps the result, server time, init
 * flags, user id, options, token password and session id, while connectNo and encryptKey arrive
 * later through setters.
 */
package app.session.packet;

/**
 * 登录应答：结果、服务器时间（秒）、初始化标志、状态、密钥数据、帐号、选项、令牌密码、代码、会话号、附加信息
 */
public final class LoginResponse {
	private int		result;
	private int		serverTime;
	private int		initFlags;
	private String	userId;
	private String	options;
	private String	tokenPassword;
	private String	sessionId;
	private int		connectNo;
	private String	encryptKey;

	public LoginResponse(int result, int serverTime, int initFlags, int state, byte[] keyData, String userId,
			String options, String tokenPassword, int code, String sessionId, String extra) {
		this.result = result;
		this.serverTime = serverTime;
		this.initFlags = initFlags;
		this.userId = userId;
		this.options = options;
		this.tokenPassword = tokenPassword;
		this.sessionId = sessionId;
	}

	/**
	 * Until this is called, getConnectNo returns Java's default of 0, so it must run before the
	 * value is read.
	 */
	public final void setConnectNo(int connectNo) {
		this.connectNo = connectNo;
	}

	/**
	 * Until this is called, getEncryptKey returns null, so set it before the key is used.
	 */
	public final void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public final int getResult() {
		return result;
	}

	public final int getServerTime() {
		return serverTime;
	}

	public final int getInitFlags() {
		return initFlags;
	}

	public final String getUserId() {
		return userId;
	}

	public final String getOptions() {
		return options;
	}

	public final String getTokenPassword() {
		return tokenPassword;
	}

	public final String getSessionId() {
		return sessionId;
	}

	public final int getConnectNo() {
		return connectNo;
	}

	public final String getEncryptKey() {
		return encryptKey;
	}
}
