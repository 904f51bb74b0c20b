package com.ixmeto.rtd.enabler.types.itso.vrdg;

import java.io.Serializable;

/**
 * Value Group Extension<br>
 * All VGX include a 6-bit length field, a 10-bit VGX Reference and VGX-specific data.<br>
 * The VGX Reference indicates the type of data contained in the extension field.<br>
 * An application reading one of them could use the VGX Reference to identify the type of VGX.
 */
public class VGX implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte length = 0;
	public short vgxRef = 0;
	public int vgxRefNum = 0;
	public int extensionLength = 0;
	public VGX(int pos, byte[] data){
		int start = pos;
		// Upper 6 bits of the first byte are the length; the low 2 bits start the 10-bit VGX
		// Reference.
		length = (byte)(((data[pos] & 0b11111100) >>> 2));
		 pos++;
		vgxRef =(short)(((data[pos - 1] & 0b00000011) << 8) | (data[pos++] & 0xFF));
		// The top two bits of the reference pick the encoding: 0 means the reference is the number
		// itself, 1 means a third byte extends it.
		switch ((vgxRef & 0b1100000000) >>> 8) {
		case 0:
			vgxRefNum = vgxRef & 0xFF;
			break;
		case 1:
			vgxRefNum = ((vgxRef & 0b0011111111) << 8) | (data[pos++] & 0xFF);
			break;
		default:
			break;
		}
		// Bytes consumed by the header: 2, or 3 when the reference is extended. Subclasses skip
		// this many before their own data.
		extensionLength = pos - start;
	}
	@Override
	public String toString() {
		return "length=" + length + ", VGXRef=" + vgxRef + ", VGXRefNum=" + vgxRefNum ;
	}
	public final int getExtensionLength() {
		return extensionLength;
	}
	public int getVgxRefNum() {
		return vgxRefNum;
	}
	
	
}
