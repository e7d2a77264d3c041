/*
 * Represents one class-file attribute as a named raw byte payload, linked to the next attribute in
 * a list. read copies the bytes out of a ClassReader buffer and write hands them back, while the
 * list helpers sum sizes and write each attribute with its name index and length.
 */
package bytecode;

public class Attribute {

    public final String type;

    byte[] content;

    Attribute next;

    protected Attribute(String type) {
        this.type = type;
    }

    final int getCount() {
        int count = 0;
        for (Attribute attr = this; attr != null; attr = attr.next) {
            count++;
        }
        return count;
    }


    /**
     * Each attribute costs its payload plus 6 bytes, the two-byte name index and four-byte length
     * that putAttributes writes, so payloads of 4 and 10 give 24; each type name is also added to
     * the pool here.
     */
    final int computeAttributesSize(ConstantPool symbolTable, byte[] code, int codeLength, int maxStack, int maxLocals) {
        int size = 0;
        Attribute attribute = this;
        while (attribute != null) {
            symbolTable.addUtf8(attribute.type);
            size += attribute.write(symbolTable, code, codeLength, maxStack, maxLocals).length + 6;
            attribute = attribute.next;
        }
        return size;
    }


    final void putAttributes(ConstantPool symbolTable, byte[] code, int codeLength, int maxStack, int maxLocals, ByteVector output) {
        Attribute attribute = this;
        while (attribute != null) {
            // write runs again here, so a subclass's write is called once for sizing and once for
            // output and must return the same bytes both times.
            ByteVector attributeContent = attribute.write(symbolTable, code, codeLength, maxStack, maxLocals);
            output.putShort(symbolTable.addUtf8(attribute.type)).putInt(attributeContent.length);
            output.putByteArray(attributeContent.data, 0, attributeContent.length);
            attribute = attribute.next;
        }
    }

    protected Prototype[] getPrototypes() {
        return null;
    }


    public boolean isCodeAttribute() {
        return false;
    }


    protected Attribute read(ClassReader classReader, int offset, int length, char[] charBuffer, int codeAttributeOffset, Prototype[] prototypes) {
        Attribute attribute = new Attribute(this.type);
        attribute.content = new byte[length];
        System.arraycopy(classReader.buffer, offset, attribute.content, 0, length);
        return attribute;
    }


    /**
     * Wraps content without copying, so content must already be set, as read does; the other
     * arguments are ignored here.
     */
    protected ByteVector write(ConstantPool symbolTable, byte[] b, int length, int maxStack, int maxLocals) {
        ByteVector byteVector = new ByteVector();
        byteVector.data = this.content;
        byteVector.length = this.content.length;
        return byteVector;
    }
}
