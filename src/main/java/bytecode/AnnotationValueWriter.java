/*
 * Encodes annotation element values into byte vectors and writes whole lists of annotations out
 * with their sizes and counts. Each visit method bumps valueCount, writes a name index when the
 * writer is named, then a one-byte tag and constant-pool indexes. Nested annotations and arrays
 * get a child writer that appends to the same vector and later patches a placeholder count through
 * visitEnd, so a child must be finished before its parent writes more. Writers form a chain
 * through next; putTo and putAnnotations walk it, close each writer, link previous backwards and
 * emit the annotations last to first.
 */
package bytecode;

final class AnnotationValueWriter extends ElementVisitor {

    /**
     * Chain link walked by getSize, putTo and putAnnotations; null ends the list.
     */
    AnnotationValueWriter next;

    /**
     * Set only while writing out, as a backward link so the chain can be emitted in reverse; any
     * earlier value is overwritten.
     */
    AnnotationValueWriter previous;

    private final ConstantPool constantPool;

    /**
     * When true, each value is preceded by the two-byte pool index of its name; visitArray creates
     * children with false, since array elements carry no names.
     */
    private final boolean named;

    private final ByteVector annotation;

    /**
     * Vector holding the two-byte count at offset that visitEnd overwrites; null means there is no
     * count to patch.
     */
    private final ByteVector parentAnnotation;

    /**
     * Position of the count placeholder in parentAnnotation, passed by the creating writer as
     * length minus 2 right after it writes the placeholder.
     */
    private final int offset;

    /**
     * Values visited so far; visitEnd stores only the low 16 bits, so more than 65535 values would
     * wrap.
     */
    private int valueCount;

    /**
     * Passes a fixed API value that the ElementVisitor constructor accepts, and shares the given
     * constant pool with any child writers.
     */
    AnnotationValueWriter(ConstantPool cw, boolean named, ByteVector annotation, ByteVector parentAnnotation, int offset) {
        super(327680);
        this.constantPool = cw;
        this.named = named;
        this.annotation = annotation;
        this.parentAnnotation = parentAnnotation;
        this.offset = offset;
    }

    /**
     * Writes a type reference's target part, whose width depends on the target type in the top
     * byte, then the type path bytes. Targets 0, 1 and 22 write the top two bytes as a short, 19
     * to 21 only the target byte, 71 to 75 all four bytes, and every other target the target byte
     * plus bits 8 to 23 as a short.
     */
    static void putTypeInfo(
            int typeRef, TypePath typePathContainer, ByteVector byteVector) {
        // the target type is held in the top byte of the reference
        int targetType = typeRef >>> 24;
        if (targetType == 0 || targetType == 1) {
            byteVector.putShort(typeRef >>> 16);
        } else if (targetType == 19 || targetType == 20 || targetType == 21) {
            byteVector.putByte(targetType);
        } else if (targetType == 22) {
            byteVector.putShort(typeRef >>> 16);
        } else if (targetType != 71 && targetType != 72 && targetType != 73 && targetType != 74 && targetType != 75) {
            // The mask keeps bits 8 to 23 and the shift moves them down, so typeRef 0x42123400
            // writes byte 0x42 and then short 0x1234.
            byteVector.putByteAndShort(targetType, (typeRef & 16776960) >> 8);
        } else {
            byteVector.putInt(typeRef);
        }
        // A null path is written as a single zero byte, the same as a path with no steps.
        if (typePathContainer == null) {
            byteVector.putByte(0);
            return;
        }
        byte[] data = typePathContainer.data;
        int pathOffset = typePathContainer.offset;
        // The first byte counts the path's steps and each step takes two bytes, so a 3-step path
        // copies 3*2+1 = 7 bytes, count byte included.
        byteVector.putByteArray(data, pathOffset, (data[pathOffset] * 2) + 1);
    }

    /**
     * Writes the annotation lists from index parameterCount to the end as one block: a four-byte
     * size, a one-byte list count, then for each parameter a two-byte annotation count and the
     * annotation bytes.
     */
    static void putAnnotations(
            AnnotationValueWriter[] parameters, int parameterCount, ByteVector output) {
        // Size starts at 1 for the count byte; each slot adds 2 for its own count plus its chain's
        // bytes, and a null slot adds just the 2. Three slots with parameterCount 1 and chains of
        // 10 bytes and null give 1 + 12 + 2 = 15.
        int size = 1;
        for (int index = parameterCount; index < parameters.length; index++) {
            AnnotationValueWriter annotationValueWriter = parameters[index];
            size += 2 + (annotationValueWriter == null ? 0 : annotationValueWriter.getSize());
        }
        output
                .putInt(size)
                .putByte(parameters.length - parameterCount);
        for (int index = parameterCount; index < parameters.length; index++) {
            AnnotationValueWriter lastParameterAnnotation = null;
            int count = 0;
            // First pass: close each writer so pending nested counts are patched, count the chain
            // and thread the previous links backwards.
            for (AnnotationValueWriter annotationWriter = parameters[index]; annotationWriter != null; annotationWriter = annotationWriter.next) {
                count++;
                annotationWriter.visitEnd();
                annotationWriter.previous = lastParameterAnnotation;
                lastParameterAnnotation = annotationWriter;
            }
            output.putShort(count);
            // Second pass starts at the last writer found, so the annotations come out in the
            // reverse of next order.
            AnnotationValueWriter annotationWriter = lastParameterAnnotation;
            while (annotationWriter != null) {
                ByteVector annotationData = annotationWriter.annotation;
                output.putByteArray(annotationData.data, 0, annotationData.length);
                annotationWriter = annotationWriter.previous;
            }
        }
    }


    /**
     * Writes one plain value: a String as a UTF8 index; Byte, Boolean, Character and Short as
     * integer constants; an AmountConverter by its descriptor; primitive arrays inline. Any other
     * object goes to addConstant.
     */
    @Override
    public void visit(String name, Object value) {
        this.valueCount++;
        if (this.named) {
            this.annotation.putShort(this.constantPool.addUtf8(name));
        }
        if (value instanceof String) {
            this.annotation.putByteAndShort(115, this.constantPool.addUtf8((String) value));
            return;
        }
        if (value instanceof Byte) {
            this.annotation.putByteAndShort(66, this.constantPool.addInteger(((Byte) value).byteValue()).index);
            return;
        }
        if (value instanceof Boolean) {
            // Booleans are stored as the integer constants 1 or 0.
            this.annotation.putByteAndShort(90, this.constantPool.addInteger(((Boolean) value).booleanValue() ? 1 : 0).index);
            return;
        }
        if (value instanceof Character) {
            this.annotation.putByteAndShort(67, this.constantPool.addInteger(((Character) value).charValue()).index);
            return;
        }
        if (value instanceof Short) {
            this.annotation.putByteAndShort(83, this.constantPool.addInteger(((Short) value).shortValue()).index);
            return;
        }
        if (value instanceof AmountConverter) {
            this.annotation.putByteAndShort(99, this.constantPool.addUtf8(((AmountConverter) value).getDescriptor()));
            return;
        }
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // Primitive arrays are written inline as an array tag with the element count, then a
            // tag and index per element, so a byte[] of 2 takes 3 + 2*3 = 9 bytes, not counting a
            // name.
            this.annotation.putByteAndShort(91, bytes.length);
            for (byte b : bytes) {
                this.annotation.putByteAndShort(66, this.constantPool.addInteger(b).index);
            }
            return;
        }
        if (value instanceof boolean[]) {
            boolean[] booleans = (boolean[]) value;
            this.annotation.putByteAndShort(91, booleans.length);
            for (boolean flag : booleans) {
                this.annotation.putByteAndShort(90, this.constantPool.addInteger(flag ? 1 : 0).index);
            }
            return;
        }
        if (value instanceof short[]) {
            short[] shorts = (short[]) value;
            this.annotation.putByteAndShort(91, shorts.length);
            for (short s : shorts) {
                this.annotation.putByteAndShort(83, this.constantPool.addInteger(s).index);
            }
            return;
        }
        if (value instanceof char[]) {
            char[] chars = (char[]) value;
            this.annotation.putByteAndShort(91, chars.length);
            for (char ch : chars) {
                this.annotation.putByteAndShort(67, this.constantPool.addInteger(ch).index);
            }
            return;
        }
        if (value instanceof int[]) {
            int[] ints = (int[]) value;
            this.annotation.putByteAndShort(91, ints.length);
            for (int n : ints) {
                this.annotation.putByteAndShort(73, this.constantPool.addInteger(n).index);
            }
            return;
        }
        if (value instanceof long[]) {
            long[] longs = (long[]) value;
            this.annotation.putByteAndShort(91, longs.length);
            for (long l : longs) {
                this.annotation.putByteAndShort(74, this.constantPool.addLong(l).index);
            }
            return;
        }
        if (value instanceof float[]) {
            float[] floats = (float[]) value;
            this.annotation.putByteAndShort(91, floats.length);
            for (float f : floats) {
                this.annotation.putByteAndShort(70, this.constantPool.addFloat(f).index);
            }
            return;
        }
        if (value instanceof double[]) {
            double[] doubles = (double[]) value;
            this.annotation.putByteAndShort(91, doubles.length);
            for (double d : doubles) {
                this.annotation.putByteAndShort(68, this.constantPool.addDouble(d).index);
            }
            return;
        }
        // the item's type picks the element value tag from this table
        Item item = this.constantPool.addConstant(value);
        // An item type at or past the table's length makes charAt throw
        // StringIndexOutOfBoundsException.
        this.annotation.putByteAndShort(".s.IFJDCS".charAt(item.type), item.index);
    }

    /**
     * Writes a nested annotation's tag, descriptor index and a zero placeholder for its pair
     * count, then returns a named child aimed at that placeholder. The child appends its pairs to
     * this same vector, and its visitEnd writes the real count back at length - 2.
     */
    @Override
    public ElementVisitor visitAnnotation(String name, String descriptor) {
        this.valueCount++;
        if (this.named) {
            this.annotation.putShort(this.constantPool.addUtf8(name));
        }
        this.annotation.putByteAndShort(64, this.constantPool.addUtf8(descriptor)).putShort(0);
        return new AnnotationValueWriter(this.constantPool, true, this.annotation, this.annotation, this.annotation.length - 2);
    }

    /**
     * Writes an array tag with a zero length as placeholder and returns an unnamed child whose
     * visitEnd stores the element count there; if that visitEnd is never called, the array reads
     * as empty.
     */
    @Override
    public ElementVisitor visitArray(String name) {
        this.valueCount++;
        if (this.named) {
            this.annotation.putShort(this.constantPool.addUtf8(name));
        }
        this.annotation.putByteAndShort(91, 0);
        return new AnnotationValueWriter(this.constantPool, false, this.annotation, this.annotation, this.annotation.length - 2);
    }

    /**
     * Stores valueCount big-endian in the parent's placeholder, so a count of 300 becomes the
     * bytes 1 and 44; with no parent there is nothing to patch.
     */
    @Override
    public void visitEnd() {
        ByteVector parent = this.parentAnnotation;
        if (parent != null) {
            byte[] data = parent.data;
            int valueOffset = this.offset;
            int count = this.valueCount;
            data[valueOffset] = (byte) (count >>> 8);
            data[valueOffset + 1] = (byte) count;
        }
    }

    /**
     * Writes an enum value as its tag, the descriptor's UTF8 index and the constant name's UTF8
     * index.
     */
    @Override
    public void visitEnum(String name, String descriptor, String value) {
        this.valueCount++;
        if (this.named) {
            this.annotation.putShort(this.constantPool.addUtf8(name));
        }
        this.annotation.putByteAndShort(101, this.constantPool.addUtf8(descriptor)).putShort(this.constantPool.addUtf8(value));
    }

    /**
     * Sums the annotation bytes of this writer and each writer after it through next, with no
     * header bytes; putAnnotations adds those itself.
     */
    int getSize() {
        int size = 0;
        for (AnnotationValueWriter writer = this; writer != null; writer = writer.next) {
            size += writer.annotation.length;
        }
        return size;
    }

    /**
     * Writes this chain as one block: a four-byte size, a two-byte count, then each annotation's
     * bytes in reverse chain order.
     */
    void putTo(ByteVector byteVector) {
        // Size starts at 2 to cover the count short but not the size int itself, so annotations of
        // 8 and 5 bytes give 2 + 13 = 15.
        int size = 2;
        int count = 0;
        AnnotationValueWriter last = null;
        AnnotationValueWriter writer = this;
        while (writer != null) {
            count++;
            size += writer.annotation.length;
            // visitEnd patches any pending count before the bytes are copied; it changes no
            // lengths, so the size summed here stays right.
            writer.visitEnd();
            writer.previous = last;
            AnnotationValueWriter nextWriter = writer.next;
            last = writer;
            writer = nextWriter;
        }
        byteVector.putInt(size);
        byteVector.putShort(count);
        AnnotationValueWriter current = last;
        while (current != null) {
            ByteVector data = current.annotation;
            byteVector.putByteArray(data.data, 0, data.length);
            current = current.previous;
        }
    }
}
