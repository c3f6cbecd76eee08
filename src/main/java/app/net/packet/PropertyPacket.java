/*
 * Adds tagged properties on top of Packet: each value is a one-byte type code followed by its
 * data. It also supplies the body hooks, encrypting with key and decrypting when the encrypt flag
 * is 1, and inflating when compress is 1. Read helpers never throw on a wrong tag. They clear
 * valid and still read the value, so callers only learn of errors through isValid.
 */
package app.net.packet;

import app.config.format.PacketFormatter;
import app.util.Logger;
import app.util.MessageCodec;
import app.util.PacketBuffer;
import app.util.compress.Decompressor;

/**
 * 封装支持二进制属性的数据包常用操作
 * 类型代码：2 byte，4 short，6 int，7 long，64 字符串/字节串，80 数组
 */
abstract public class PropertyPacket extends ExtendedRecord{
	public PropertyPacket(byte[]buffer){
		super(buffer);
	}

	public PropertyPacket(){
	}

	protected final void encryptBody(){
		if(1==encrypt){
			// An empty key is rejected before encrypting. Mode 1 encrypts here, while decryptBody
			// passes 0.
			if(MessageCodec.isEmpty(key)){
				throw new StreamException("encryptKey is null,cmd :"+code);
			}
			setBody(PacketFormatter.crypt(key,getBody(),1));
		}
	}

	protected final void decryptBody(){
		if(1==encrypt){
			// The length is bodyLength minus the extra header, starting right after both headers,
			// and the result is copied back in place.
			byte[]encryptBuffer=new byte[bodyLength-extraHeaderSize()];
			buffer.copyTo(24+extraHeaderSize(),
				encryptBuffer,0,encryptBuffer.length);
			byte[]decryptBuffer=PacketFormatter.crypt(key,encryptBuffer,
				0);
			buffer.copyFrom(24+extraHeaderSize(),
				decryptBuffer,0,encryptBuffer.length);
		}
	}

	protected final void inflateBody(){
		if(1==compress){
			// The first int at the current position is the uncompressed length. All remaining
			// bytes are the compressed data.
			int originLength=buffer.getInt();
			byte[]inflateBuffer=Decompressor.inflate(buffer.getRemainingBytes(),originLength);
			if(null==inflateBuffer){
				throw new DataException("inflate error");
			}
			// The new buffer keeps only the 24-byte fixed header followed by the inflated data, so
			// any extra header bytes are dropped. Position 24 then points at the byte that decode
			// skips next.
			byte[]newBytes=new byte[24+inflateBuffer.length];
			buffer.copyTo(0,newBytes,0,24);
			System.arraycopy(inflateBuffer,0,newBytes,24,inflateBuffer.length);
			buffer=PacketBuffer.wrap(newBytes);
			buffer.setPosition(24);
		}
	}

	protected final void writeByte(byte val){
		buffer.putByte(val);
	}

	/**
	 * Writes tag 64 and then the text as putString writes it. The subclass size formulas allow
	 * four bytes per string besides the tag and the GBK text.
	 */
	protected final void writeStringProp(String val){
		writeByte((byte)64);
		buffer.putString(val);
	}

	final void writeFixedString(String val,int size){
		writeByte((byte)64);
		buffer.putFixedString(val,size);
	}

	private void writeInt(int val){
		buffer.putInt(val);
	}

	protected final byte readByte(){
		return buffer.getByte();
	}

	/**
	 * 写入一例byte属性,格式为数据类型代码+二进制数据
	 * @param val byte属性值
	 */
	protected final void writeByteProp(byte val){
		writeByte((byte)2);
		writeByte(val);
	}

	/**
	 * 写入一例int属性,格式为数据类型代码+二进制数
	 * @param val	int属性值
	 */
	protected final void writeIntProp(int val){
		writeByte((byte)6);
		writeInt(val);
	}

	/**
	 * 写入一例long属性,格式为数据类型代码+二进制数
	 * @param val	long属性值
	 */
	protected final void writeLongProp(long val){
		writeByte((byte)7);
		buffer.putLong(val);
	}

	/**
	 * 写入一例int数组属性
	 * @param array 数组
	 */
	protected final void writeIntArrayProp(int[]array){
		// Layout is tag 80, element tag 6, an int count, then raw ints with no per-element tags.
		// For example, {7, 9} takes 1 + 1 + 4 + 8 = 14 bytes.
		writeByte((byte)80);
		writeByte((byte)6);
		writeInt(array.length);
		for(int i=0;i<array.length;i++){
			writeInt(array[i]);
		}
	}

	/**
	 * 写入一例string数组属性
	 * @param array	string数组
	 */
	protected final void writeStringArrayProp(String[]array){
		// Like the int array, but with element tag 64; each string is written by putString with no
		// tag of its own.
		writeByte((byte)80);
		writeByte((byte)64);
		writeInt(array.length);
		for(int i=0;i<array.length;i++){
			buffer.putString(array[i]);
		}
	}

	/**
	 * 写入一笔byte数组属性
	 * @param bytes byte值串
	 */
	protected final void writeBytesProp(byte[]bytes){
		// Uses the same 64 tag as strings, followed by an explicit int length and the raw bytes.
		writeByte((byte)64);
		writeInt(bytes.length);
		buffer.putBytes(bytes);
	}

	protected final byte[]readBytesProp(){
		// A wrong tag only clears valid; the length and data are still consumed.
		if(64 != buffer.getByte()){
			valid=false;
		}
		int size=buffer.getInt();
		return buffer.getBytes(size);
	}

	protected final byte readByteProp(){
		if(2 != buffer.getByte()){
			valid=false;
		}
		return buffer.getByte();
	}

	protected final short readShortProp(){
		if(4 != buffer.getByte()){
			valid=false;
		}
		return buffer.getShort();
	}

	protected final int readIntProp(){
		if(6 != buffer.getByte()){
			valid=false;
		}
		return buffer.getInt();
	}

	protected final long readLongProp(){
		if(7 != buffer.getByte()){
			valid=false;
		}
		return buffer.getLong();
	}

	protected final String readStringProp(){
		if(64 != buffer.getByte()){
			valid=false;
		}
		return buffer.getString();
	}

	protected final String readFixedString(int size){
		if(64 != buffer.getByte()){
			valid=false;
		}
		return buffer.getStringOfLength(size);
	}

	/**
	 * Expects two tag bytes, 80 for the array and 64 for its elements, then an int count of
	 * untagged strings.
	 */
	protected final String[]readStringArrayProp(){
		if(80 != buffer.getByte()){
			valid=false;
		}
		if(64 != buffer.getByte()){
			valid=false;
		}
		String[]array=new String[buffer.getInt()];
		for(int i=0;i<array.length;i++){
			array[i]=buffer.getString();
		}
		return array;
	}

	/**
	 * Reads a count whose first byte must have high nibble 80 (0x50), while its low nibble picks
	 * the width; the next byte must be 9. For example, 0x52 reads a short, and 0x50 or 0x54 reads
	 * an int.
	 */
	final int readNumberProp(){
		int type=buffer.getByte();
		if((type&0xf0) != 80){
			valid=false;
		}
		type&=0xf;
		if(9 != buffer.getByte()){
			valid=false;
		}
		int result=0;
		// Any other low nibble returns 0 without consuming a value.
		switch(type){
			case 0:
				result=buffer.getInt();
				break;
			case 1:
				result=buffer.getByte();
				break;
			case 2:
				result=buffer.getShort();
				break;
			case 4:
				result=buffer.getInt();
				break;
		}
		return result;
	}

	/**
	 * Skips the given number of properties by their tags. Codes 1 to 8 advance by the width
	 * TypeSizeLookup gives, and 64 reads an int length and skips that many bytes.
	 */
	final void skipProps(int size){
		byte type=0;
		for(int i=0;i<size;i++){
			type=buffer.getByte();
			switch(type){
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					buffer.advance(TypeSizeLookup.sizeForCode(type));
					break;
				case 64:
					int length=buffer.getInt();
					buffer.advance(length);
					break;
				// For any other tag only the tag byte is consumed, so the following reads start
				// inside that property's data.
				default:
					Logger.log("PacketSupport.skipProp","can not skip this type property");
			}
		}
	}
}
