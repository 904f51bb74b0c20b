/*
 * Snapshot of an ITSO card read: card type, directory entries, card id and shell, taken from the
 * card at construction. Getters return the stored fields. equals and hashCode both use all four
 * fields, and each object field may be null.
 */
package com.ixmeto.rtd.enabler.types.card;

import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardType;
import com.ixmeto.rtd.enabler.types.itso.DirEntry;
import com.ixmeto.rtd.enabler.types.itso.ITSOShell;

import java.io.Serializable;
import java.util.List;

public class CardInformation implements Serializable {
    public static int opCount = 0;
    public static int opSeed = 1;
    private static final long serialVersionUID = 1;
    public final ITSOCardType cardType;
    public final List<DirEntry> ipeHeaderList;
    /**
     * Holds the value of card.getCardId().
     */
    public final String readerId;
    public final ITSOShell shellHeader;

    /**
     * The card and its directory must be non-null. The directory's dirEntries list is stored as
     * that same object, not a copy, so later changes to it show here too.
     */
    public CardInformation(ITSOCard card) {
        this.ipeHeaderList = card.getDirectory().dirEntries;
        this.readerId = card.getCardId();
        this.shellHeader = card.getShell();
        this.cardType = card.getCardType2();
    }

    public ITSOCardType getCardType() {
        int i = opCount + 39;
        int i1 = i % 128;
        opSeed = i1;
        ITSOCardType type = this.cardType;
        int i2 = i1 + 9;
        opCount = i2 % 128;
        if (i2 % 2 != 0) {
            try {
                int i3 = 93 / 0;
                return type;
            } catch (Throwable th) {
                throw th;
            }
        }
        return type;
    }

    public List<DirEntry> getIpeHeaderList() {
        int i = opCount + 35;
        opSeed = i % 128;
        if (i % 2 != 0) {
            return this.ipeHeaderList;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public String getReaderId() {
        int i = opSeed + 75;
        int i1 = i % 128;
        opCount = i1;
        String id = this.readerId;
        int i2 = i1 + 61;
        opSeed = i2 % 128;
        if (i2 % 2 != 0) {
            return id;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public ITSOShell getShellHeader() {
        int i = opSeed + 19;
        int i1 = i % 128;
        opCount = i1;
        if (i % 2 == 0) {
            ITSOShell shell = this.shellHeader;
            i1 += 99;
            opSeed = i1 % 128;
            if (i1 % 2 != 0) {
                return shell;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            int i = opCount + 51;
            opSeed = i % 128;
            return i % 2 == 0;
        }
        if (!(obj instanceof CardInformation)) {
            return false;
        }
        CardInformation other = (CardInformation) obj;
        if (this.cardType != other.cardType) {
            return false;
        }
        List<DirEntry> list = this.ipeHeaderList;
        if (list == null) {
            if (other.ipeHeaderList != null) {
                int i = opSeed + 33;
                opCount = i % 128;
                return false;
            }
        } else if (!list.equals(other.ipeHeaderList)) {
            return false;
        }
        String id = this.readerId;
        if (id == null) {
            if (other.readerId != null) {
                return false;
            }
        } else if (!id.equals(other.readerId)) {
            int i = opCount + 21;
            opSeed = i % 128;
            return false;
        }
        ITSOShell shell = this.shellHeader;
        if (shell == null) {
            if (other.shellHeader != null) {
                return false;
            }
        } else if (!shell.equals(other.shellHeader)) {
            int i = opCount + 85;
            opSeed = i % 128;
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ITSOCardType type = this.cardType;
        int result = type == null ? 0 : type.hashCode();
        result += 31;
        result *= 31;
        List<DirEntry> list = this.ipeHeaderList;
        result = (result + (list == null ? 0 : list.hashCode())) * 31;
        String id = this.readerId;
        int idHash;
        if (id != null) {
            idHash = id.hashCode();
            int i = opSeed + 41;
            opCount = i % 128;
        } else {
            int i = opSeed + 101;
            opCount = i % 128;
            idHash = i % 2 != 0 ? 1 : 0;
        }
        result = (result + idHash) * 31;
        ITSOShell shell = this.shellHeader;
        return result + (shell != null ? shell.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Built through the getters, so the output lists directory entries, id, shell and type in
        // that order.
        String format = String.format("CardInformation [IPEHeaderList=%s, ReaderId=%s, ShellHeader=%s, CardType=%s]", getIpeHeaderList(), getReaderId(), getShellHeader(), getCardType());
        int i = opSeed + 67;
        opCount = i % 128;
        if (i % 2 == 0) {
            return format;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }
}
