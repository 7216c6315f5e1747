// Stand-in for Minecraft's numeric NBT tags (host): byte, short, int, long, float and double in one class.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds every numeric NBT type in one class keyed by type id, where Minecraft has one class per
 * type.
 */
public final class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    public byte m_7060_() {
        return id;
    }

    public NumericTag m_6426_() {
        return this;
    }

    public String m_7916_() {
        return value.toString();
    }

    /** getAsInt */
    public int m_7047_() {
        // Truncates toward zero, where Minecraft floors float and double tags.
        return value.intValue();
    }

    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    static NumericTag read(byte id, DataInput in) throws IOException {
        return new NumericTag(id, switch (id) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            default -> throw new IOException("Unknown NBT tag type " + id);
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        return value + (id == 1 ? "b" : id == 2 ? "s" : id == 4 ? "L" : id == 5 ? "f" : id == 6 ? "d" : "");
    }
}
