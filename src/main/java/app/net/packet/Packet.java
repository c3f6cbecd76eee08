/*
 * Frames packets as a 24-byte header, an optional subclass header and an aligned body. encode
 * allocates the buffer and lets subclasses write into it. It then stores a body sum at offset 20
 * and a header XOR at offset 7, and encrypts last. decode checks these in reverse: it decrypts
 * before checking the sum and inflates after it.
 */
package app.net.packet;

import app.config.format.PacketFormatter;
import app.util.ByteUtils;
import app.util.Logger;
import app.util.PacketBuffer;

/**
 * 报文基础类，定义读取与写入等抽象方法
 */
public abstract class Packet implements Countable{
	//报文信息
	protected PacketBuffer buffer;
	/**
	 * 协议键值
	 */
	protected String key;
	/**
	 * Starts true. Subclass reads clear it on a tag mismatch instead of throwing.
	 */
	protected boolean valid=true;

	public Packet(byte[] buffer){
		this.buffer=PacketBuffer.wrap(buffer);
	}

	/**
	 * Leaves buffer null, so decode and getBody need the byte[] form; this form suits packets
	 * built by encode.
	 */
	public Packet(){
	}

	/**
	 * 将消息对象转化为字节数组，以发送到网络上
	 * @return 字节数组
	 */
	public final byte[] encode(){
		//报文头固定为24字节
		buffer=PacketBuffer.allocate(
			24+extraHeaderSize()+ByteUtils.align(payloadSize()));
		prepare();																									//子类前处理方法
		// A zero count writes no count byte, but decode always skips one.
		if(0!=propertyCount()){
			buffer.putByte((byte)propertyCount());
		}
		writeBody();																					//写入数据体
		byte[] data=buffer.getArray();
		// The sum covers only the body after both headers. It is taken on plaintext before
		// encryptBody, matching decode, which checks it after decrypting.
		short bcc=ByteUtils.unsignedSum(data,
			24+extraHeaderSize(),
			ByteUtils.align(payloadSize()));
		buffer.putShortAt(20,bcc);														//写入字节校验码
		// If byte 7 is still zero when the XOR is taken, storing the result there makes the XOR of
		// all 24 bytes zero. decode requires exactly that.
		byte lrc=ByteUtils.xorChecksum(data,0,24);
		buffer.putByteAt(7,lrc);																			//写入异或校验码
		encryptBody();																							//对消息内容进行加密
		return buffer.getArray();
	}

	/**
	 * 解析字节流为消息对象
	 */
	public final void decode(){
		byte identity=buffer.getByteAt(0);														//读取识别码
		if(-120 != identity){
			throw new ValueException(
				"invalid starter,not -120,starter is"+identity);
		}
		//报文校验
		byte lrc=ByteUtils.xorChecksum(buffer.getArray(),0,24);
		if(0!=lrc){
			Logger.log("packet","Lrc in head:"+buffer.getByteAt(7)+"Lrc result:"
				+ ByteUtils.xorChecksum(buffer.getArray(),0,24)
				+"head is:"+PacketFormatter.toHex(buffer.getBytes(24)));
			throw new ValueException("invalid packet,check LRC error");
		}
		readHeader();																				 		//读取报文头
		decryptBody();																							//解密
		// Sums everything after the headers up to the buffer capacity, so alignment padding is
		// included.
		short bcc=ByteUtils.unsignedSum(buffer.getArray(),
			24+extraHeaderSize(),
			buffer.capacity()-24-extraHeaderSize());
		if(buffer.getShortAt(20) != bcc){
			throw new ValueException("invalid packet,check CC error");
		}
		// Inflation runs after the sum check, so the sum is over the compressed bytes.
		inflateBody();																							//解压
		// Skips the property-count byte that encode writes ahead of the body.
		buffer.getByte();  																		//跳过属性数
		readBody();																						 		//读取数据体
	}

	abstract protected void	readHeader(); 																	//读取报文头
	abstract protected void writeBody(); 																	//写入数据体
	abstract protected void readBody(); 																	//读取数据体
	abstract protected void	prepare(); 																		//子类前处理方法
	abstract protected int extraHeaderSize();																//子类头
	abstract protected int payloadSize();																	//子类数据体大小
	abstract protected int propertyCount();																 	//子类属性数
	abstract public boolean	isValid();																		//是否有效报文
	abstract protected void encryptBody();																	//体加密
	abstract protected void decryptBody();																	//体解密
	abstract protected void inflateBody();																	//体解压
	abstract public int getCommand();																	//子类命令字

	public String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	/**
	 * Copies the aligned payload that follows both headers. encryptBody works on this copy and
	 * writes it back through setBody.
	 */
	public final byte[] getBody(){
		byte[] result=new byte[ByteUtils.align(payloadSize())];
		buffer.copyTo(24+extraHeaderSize(),result,0,result.length);
		return result;
	}

	public final void setBody(byte[] newBody){
		int bodySize=ByteUtils.align(payloadSize());
		buffer.copyFrom(24+extraHeaderSize(),newBody,0,bodySize);
	}
}
