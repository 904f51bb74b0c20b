/*
 * Builds ITSO parameter settings from a parsed list of TLV entries, with defaults kept for any tag
 * that is missing. Each tag (0xC1 to 0xC7) fills its own fields. Tags 0xC6 and 0xC7 also record
 * themselves in selectMethod, and isByFid, isByPath and getSelectedDf later read selectMethod to
 * choose between the DF FID and the DF path. The raw parameter bytes are kept for getFullParamEF
 * and toString.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.common.tlv.TlvEntry;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ParameterEF implements Serializable {
	public static int flowIndex;
	public static int flowSeed = 1;

	private static final long serialVersionUID = 1L;

	public short authAlg = 0;
	public short authP1 = 0;
	public short extAuthP2 = 0;
	public short intAuthP2 = 0;
	public short verifyP1 = 0;
	public short verifyP2 = 0;
	/**
	 * storageEfShortFid defaults to 1 and dirSize to 96. Both keep these values when their tags
	 * are absent.
	 */
	public short storageEfShortFid = 1;
	public short dirSize = 96;
	public short antiTearMech = 0;
	public byte selectMethod = 0;
	public byte[] itsoDfFid = null;
	public byte[] itsoDfPath = null;
	public byte[] fullParamEF;

	/**
	 * Entries are applied in list order and unknown tags are skipped. If a tag repeats, the last
	 * entry wins, and if both 0xC6 and 0xC7 appear, whichever comes later decides selectMethod.
	 */
	public ParameterEF(byte[] b, List<TlvEntry> entries) {
		Iterator<TlvEntry> iterator = entries.iterator();
		while (iterator.hasNext()) {
			TlvEntry tlv = iterator.next();
			switch (tlv.getTag()) {
			// Tag 0xC3 (signed -61): the short FID is whatever getLength returns for this entry,
			// not a value byte.
			case -61: {
				short length = (short) tlv.getLength();
				this.storageEfShortFid = length;
				break;
			}
			case -60:
				this.dirSize = (short) tlv.getLength();
				break;
			case -62:
				tlv.setOffset(2);
				// Value bytes are cast as signed, so 0x80 gives -128.
				this.verifyP1 = ((short) tlv.getValue()[0]);
				this.verifyP2 = ((short) tlv.getValue()[1]);
				break;
			case -63:
				// Tag 0xC1 gives four one-byte settings in a fixed order: algorithm, P1, external
				// P2 and internal P2.
				tlv.setOffset(4);
				this.authAlg = ((short) tlv.getValue()[0]);

				this.authP1 = ((short) tlv.getValue()[1]);
				this.extAuthP2 = ((short) tlv.getValue()[2]);
				this.intAuthP2 = ((short) tlv.getValue()[3]);

				break;
			case -59:
				this.antiTearMech = (short) tlv.getLength();
				break;
			case -58:
				// selectMethod stores the tag itself (-58, which is 0xC6), and isByPath and
				// toString compare against these tag values.
				this.selectMethod = tlv.getTag();
				this.itsoDfFid = tlv.getValue();
				break;
			case -57:
				this.selectMethod = tlv.getTag();
				this.itsoDfPath = tlv.getValue();
				break;
			default:
				break;
			}
		}
		// Stores the reference to b as given; getFullParamEF is the accessor that clones it.
		this.fullParamEF = b;

	}

	public byte[] getFullParamEF() {
		int next = flowSeed + 63;
		flowIndex = next % 128;
		int parity = next % 2;
		byte[] copy = fullParamEF.clone();
		int nextStep = flowSeed + 3;
		flowIndex = nextStep % 128;
		if ((nextStep % 2 != 0 ? 6 : 20) != 20) {
			try {
				int zero = 97 / 0;
				return copy;
			} catch (Throwable e) {
				throw e;
			}
		}
		return copy;
	}

	/**
	 * Returns a clone of the FID when isByFid holds and a clone of the path otherwise. If the
	 * chosen array was never set, clone fails with a NullPointerException.
	 */
	public byte[] getSelectedDf() {
		int next = flowIndex + 117;
		flowSeed = next % 128;
		int parity = next % 2;
		if ((isByFid() ? 1 : 0) != 0) {
			int nextStep = flowIndex + 15;
			flowSeed = nextStep % 128;
			int nextParity = nextStep % 2;
			return getItsoDfFid();
		}
		byte[] path = getItsoDfPath();
		int nextStep = flowSeed + 7;
		flowIndex = nextStep % 128;
		if ((nextStep % 2 != 0 ? 16 : 80) != 16) {
			return path;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Clones itsoDfFid, so it fails with a NullPointerException when no 0xC6 entry was seen.
	 */
	public byte[] getItsoDfFid() {
		int next = flowIndex + 125;
		flowSeed = next % 128;
		int parity = next % 2;
		byte[] copy = itsoDfFid.clone();
		int nextStep = flowSeed + 61;
		flowIndex = nextStep % 128;
		int nextParity = nextStep % 2;
		return copy;
	}

	public byte[] getItsoDfPath() {
		int next = flowSeed + 85;
		flowIndex = next % 128;
		if ((next % 2 != 0 ? 0 : 48) == 48) {
			return itsoDfPath.clone();
		}
		itsoDfPath.clone();
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	public short getStorageEfShortFid() {
		int next = flowSeed + 65;
		int index = flowIndex = next % 128;
		int parity = next % 2;
		short s = storageEfShortFid;
		int nextStep = index + 35;
		flowSeed = nextStep % 128;
		int nextParity = nextStep % 2;
		return s;
	}

	public boolean isByFid() {
		int index = flowIndex;
		int next = index + 67;
		flowSeed = next % 128;
		if ((next % 2 == 0 ? 18 : 27) != 18 ? -58 == selectMethod : 82 == selectMethod) {
			index += 17;
			int seed = flowSeed = index % 128;
			int parity = index % 2;
			int nextStep = seed + 31;
			flowIndex = nextStep % 128;
			if ((nextStep % 2 != 0 ? 21 : 66) != 21) {
				return true;
			}
			try {
				throw null;
			} catch (Throwable e) {
				throw e;
			}
		}
		return false;
	}

	/**
	 * Returns false unless selectMethod equals -57, the 0xC7 tag stored by the constructor.
	 */
	public boolean isByPath() {
		int next = flowSeed + 5;
		int index = next % 128;
		flowIndex = index;
		int parity = next % 2;
		byte method = selectMethod;
		if ((-57 == method ? 1 : 0) != 1) {
			return false;
		}
		index += 117;
		flowSeed = index % 128;
		if ((index % 2 == 0 ? 1 : 0) == 0) {
			return true;
		}
		try {
			throw null;
		} catch (Throwable e) {
			throw e;
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ParameterEF [authAlg=");
		builder.append(this.authAlg);
		builder.append(", authP1=");
		builder.append(this.authP1);
		builder.append(", extAuthP2=");
		builder.append(this.extAuthP2);
		builder.append(", intAuthP2=");
		builder.append(this.intAuthP2);
		builder.append(", verifyP1=");
		builder.append(this.verifyP1);
		builder.append(", verifyP2=");
		builder.append(this.verifyP2);
		builder.append(", storageEFShortFID=");
		builder.append(this.storageEfShortFid);
		builder.append(", dirSize=");
		builder.append(this.dirSize);
		builder.append(", antiTearMech=");
		builder.append(this.antiTearMech);
		builder.append(", selectMethod=");

		// The select method prints as "by FID" or "by Path", or as "Unknown" when neither test
		// holds, for example when neither 0xC6 nor 0xC7 was present.
		boolean byFid = isByFid();
		if ((byFid ? 0 : 1) != 0) {
			if ((isByPath() ? 34 : 13) != 34) {
				builder.append("Unknown, ");
			} else {
				int next = flowIndex + 63;
				flowSeed = next % 128;
				if ((next % 2 == 0 ? 1 : 0) != 0) {
					builder.append("by Path, ");
					try {
						throw null;
					} catch (Throwable e) {
						throw e;
					}
				}
				builder.append("by Path, ");
			}
		} else {
			int next = flowSeed + 107;
			flowIndex = next % 128;
			if (next % 2 != 0) {
				builder.append("by FID, ");
				try {
					int zero = 39 / 0;
				} catch (Throwable e) {
					throw e;
				}
			} else {
				builder.append("by FID, ");
			}
		}
		if ((itsoDfFid != null ? 1 : 0) == 1) {
			builder.append("itsoDFFID=0x");
			builder.append(ByteUtils.toHex(this.itsoDfFid));
			builder.append(", ");
		}
		if (itsoDfPath != null) {
			int next = flowIndex + 91;
			flowSeed = next % 128;
			if (next % 2 == 0) {
				builder.append("itsoDFPath=0x").append(ByteUtils.toHex(this.itsoDfPath)).append(", ");
				try {
					throw null;
				} catch (Throwable e) {
					throw e;
				}
			}
			builder.append("itsoDFPath=0x");
			builder.append(ByteUtils.toHex(this.itsoDfPath));
			builder.append(", ");
		}
		if (fullParamEF != null) {
			builder.append("fullParamEF=0x");
			builder.append(ByteUtils.toHex(fullParamEF));
		}
		return builder.append("]").toString();
	}
}
