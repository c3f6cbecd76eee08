/*
 * Describes an entry by account name, alias, signature and group id; alias, signature and group id
 * can change after construction. payloadSize is 25 plus the gbkLength of each of the three
 * strings, so lengths of 4, 0 and 0 give 29, and the result follows later setAlias or setSignature
 * calls.
 */
package app.session.packet;

import app.util.ByteUtils;

public final class MessagePacket 
{
	private String accountName;
	private String alias;
	private String signature;
	private long groupId;
	
	public MessagePacket(String accountName, String alias, String signature, long groupId)
	{
		this.accountName = accountName;
		this.alias = alias;
		this.signature = signature;
		this.groupId = groupId;
	}
	
	public final int payloadSize()
	{
		return 25 + ByteUtils.gbkLength(this.accountName) + ByteUtils.gbkLength(this.alias) + ByteUtils.gbkLength(this.signature);
	}

	public final String getAccountName() {
		return this.accountName;
	}
	
	public final String getAlias() {
		return this.alias;
	}
	
	public final void setAlias(String alias) {
		this.alias = alias;
	}
	
	public final String getSignature() {
		return this.signature;
	}
	
	public final void setSignature(String signature) {
		this.signature = signature;
	}
	
	/**
	 * Returns the group id given at construction or by setGroupId.
	 */
	public final long getEntryId() {
		return this.groupId;
	}
	
	public final void setGroupId(long groupId) {
		this.groupId = groupId;
	}
}
