/*
 * Builds shell and parameter-file descriptions from a parsed TLV tree. The constructor passes the
 * children of each 0x6F entry to parseTlv, which looks inside 0xA5 entries and turns a 0xC0 child
 * into an ITSOShell and a 0xE0 child into a ParameterEF. Either field stays null when its tag is
 * absent, and a later match replaces an earlier one.
 */
package com.ixmeto.rtd.enabler.types.itso;

import com.ixmeto.rtd.enabler.common.tlv.TlvEntry;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class FileControlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public ITSOShell shell;
	public ParameterEF paramEF;

	public ITSOShell getShell() {
		return shell;
	}

	public ParameterEF getParamEF() {
		return paramEF;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FileControlInfo [");
		if (shell != null) {
			builder.append("shell=");
			builder.append(shell);
			builder.append(", ");
		}
		if (paramEF != null) {
			builder.append("paramEF=");
			builder.append(paramEF);
		}
		builder.append("]");
		return builder.toString();
	}

	public FileControlInfo(List<TlvEntry> fciRootTagChildren) {
		for (TlvEntry fciTag : fciRootTagChildren) {
			if (fciTag.getTag() == 0x6F)
				parseTlv(fciTag.getChildren());
		}
	}

	/**
	 * Final because the constructor calls it, so a subclass cannot override it and run before its
	 * own fields are set.
	 */
	public final void parseTlv(List<TlvEntry> tlvEntry) {

		for (Iterator<TlvEntry> iter = tlvEntry.iterator(); iter.hasNext();) {
			TlvEntry memberEntry = iter.next();
			if (memberEntry.getTag() != (byte) 0xa5)
				continue;
			Iterator<TlvEntry> iter2 = memberEntry.getChildren().iterator();
			while (iter2.hasNext()) {
				TlvEntry shell = iter2.next();
				switch (shell.getTag()) {
				case (byte) 0xe0:
					paramEF = new ParameterEF(shell.getValue(),
							shell.getChildren());
					break;
				case (byte) 0xc0:
					this.shell = new ITSOShell(shell.getValue(), 0);
					break;
				}
			}
		}
	}
}
