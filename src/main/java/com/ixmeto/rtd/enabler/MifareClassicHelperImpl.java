/*
 * Wraps an Android MifareClassic tag to read blocks, authenticate sectors and exchange raw APDUs
 * through the tag from getTag. Tag loss becomes RTDEException ERROR_CM_NOT_PRESENT, and any other
 * IOException becomes ERROR_CM_IO, keeping the original as cause. Checked exceptions leave through
 * sneakyThrow undeclared. An authenticated sector is generally needed before readBlock2 can read
 * its blocks.
 */
package com.ixmeto.rtd.enabler;

import android.nfc.TagLostException;
import android.nfc.tech.MifareClassic;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;
import com.ixmeto.rtd.enabler.types.card.MifareClassicHelper;

import java.io.IOException;
import java.util.logging.Logger;

public final class MifareClassicHelperImpl extends TagReader<MifareClassic> implements MifareClassicHelper {
	public static int stateFlag;
	public static int stateNext = 1;

	public MifareClassicHelperImpl(MifareClassic mfcc) {
		super(mfcc);
	}

	@Override
	public final byte[] readBlock2(int blockIdx) {
		try {
			int step = stateNext + 109;
			stateFlag = step % 128;
			int parity = step % 2;
			byte[] block;
			try {
				block = this.getTag().readBlock(blockIdx);
			} catch (TagLostException e) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Mifare 4K card removed while trying to read block " + blockIdx, e);
			} catch (IOException e) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IO Exception while trying to read block " + blockIdx, e);
			}
			int nextStep = stateFlag + 49;
			stateNext = nextStep % 128;
			int nextParity = nextStep % 2;
			return block;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final void writeBlock(byte[] key, int blockIdx) {
		try {
			int step = stateNext + 43;
			stateFlag = step % 128;
			int parity = step % 2;
			int sectorIdx = this.getTag().blockToSector(blockIdx);
			try {
				if (!this.getTag().authenticateSectorWithKeyA(sectorIdx, key)) {
					throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED), "Failed to authenticate sector " + sectorIdx);
				}
			} catch (TagLostException e) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while trying to authenticate sector " + sectorIdx, e);
			} catch (IOException e) {
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "IO Exception while trying to authenticate sector " + sectorIdx, e);
			}
			int nextStep = stateFlag + 23;
			stateNext = nextStep % 128;
			int nextParity = nextStep % 2;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public final APDUResponse transmit(byte[] apdu) {
		try {
			int counter = stateNext;
			int step = counter + 11;
			stateFlag = step % 128;
			int parity = step % 2;
			TagLostException tagLost;
			removed: {
				IOException ioError;
				ioFailed: {
					invalid: {
						if ((apdu != null ? 0 : 1) != 1) {
							counter += 115;
							stateFlag = counter % 128;
							int sendParity = counter % 2;
							APDUResponse response;
							sent: {
								try {
									if ((sendParity != 0 ? 76 : 98) == 98) {
										if (apdu.length != 0) {
											Logger log = APDUHelper.logger;
											log.finest(new StringBuilder("NFC->CM: ").append(ByteUtils.toHex(apdu)).toString());
											response = new APDUResponse(this.getTag().transceive(apdu));
											log.finest(new StringBuilder("NFC<-CM: ").append(ByteUtils.toHex(response.bytes)).append(",").append(response.swBytes).toString());
											break sent;
										}
										break invalid;
									}
									int length = apdu.length;
								} catch (TagLostException e) {
									tagLost = e;
									break removed;
								} catch (IOException e) {
									ioError = e;
									break ioFailed;
								}
								try {
									throw null;
								} catch (Throwable e) {
									throw e;
								}
							}
							int lastStep = stateFlag + 33;
							stateNext = lastStep % 128;
							int lastParity = lastStep % 2;
							return response;
						}
					}
					try {
						if (false) {
							throw (TagLostException) null;
						}
						// Null or empty APDUs end here. The handlers below catch only
						// TagLostException and IOException, so this IllegalArgumentException
						// reaches the caller unwrapped.
						throw new IllegalArgumentException("APDU cannot be null or 0-length");
					} catch (TagLostException e) {
						tagLost = e;
						break removed;
					} catch (IOException e) {
						ioError = e;
					}
				}
				throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_IO), "Exception while sending APDUs", ioError);
			}
			throw new RTDEException(new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT), "Card removed while sending APDUs", tagLost);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
