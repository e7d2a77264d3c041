/*
 * Base for visitors of annotation element values: it holds an API level and an optional delegate,
 * and subclasses implement the five visit callbacks.
 */
package bytecode;

public abstract class ElementVisitor {

    protected final int api;

    protected ElementVisitor delegate;

    public ElementVisitor(final int api) {
        this(api, null);
    }

    public ElementVisitor(final int api, final ElementVisitor elementVisitor) {
        // Only these two API values are accepted; any other throws IllegalArgumentException before
        // a field is set.
        if (api == 262144 || api == 327680) {
            this.api = api;
            this.delegate = elementVisitor;
            return;
        }
        throw new IllegalArgumentException();
    }

    public abstract void visit(String name, Object value);

    public abstract ElementVisitor visitAnnotation(String name, String descriptor);

    public abstract ElementVisitor visitArray(String name);

    public abstract void visitEnd();

    public abstract void visitEnum(String name, String descriptor, String value);
}
