/*
 * Parses a log's record byte arrays into TransientTicketRecord objects, keeping each list position
 * equal to its slot position, and uses the directory entry's record pointer to pick the latest
 * record.
 */
package com.ixmeto.rtd.enabler.types.itso;

import java.util.ArrayList;
import java.util.List;

public class CyclicLog implements Product {
	private static final long serialVersionUID = 1L;

	public final LogDirEntry dirEntry;
	public final List<TransientTicketRecord> records;

	public TransientTicketRecord currentRecord() {
		if (dirEntry.isRecordPointerValid() && records.size() > 0) {
			// The pointer is one-based and wraps: with three records, pointer 1 selects index 0
			// and pointer 0 selects index 2.
			return records.get((dirEntry.getRecordPointer() - 1 + records.size()) % records.size());
		}
		return null;
	}

	public CyclicLog(LogDirEntry dirEntry, List<byte[]> recordBytes) {
		super();
		this.dirEntry = dirEntry;
		this.records = new ArrayList<TransientTicketRecord>(recordBytes.size());

		for (byte[] bytes : recordBytes) {
			TransientTicketRecord record = null;
			try {
				// An empty or all-zero slot is left as null rather than parsed, so it still
				// occupies its position.
				for (byte b : bytes) {
					if (b != 0) {
						record = new TransientTicketRecord(dirEntry, bytes);
						break;
					}
				}
			} catch (IndexOutOfBoundsException ex) {
				// an unparseable record is stored as null
			}
			records.add(record);
		}
	}

	public LogDirEntry getLogDirEntry() {
		return dirEntry;
	}
	
	@Override
	public DirEntry getDirEntry() {
		return getLogDirEntry();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CyclicLog [");
		builder.append("dirEntry=");
		builder.append(dirEntry);
		builder.append(", records=");
		builder.append(records);
		builder.append("]");
		return builder.toString();
	}
	
}
