/*
 * Resolves schema descriptors for LiteMessage subclasses. lookup rejects any other class with
 * IllegalArgumentException, then asks the registered default instance for its schema info;
 * supports applies the same subclass test.
 */
package app.settings;

public final class MessageInfoFactory implements TypeRegistry
{
	public static final MessageInfoFactory INSTANCE;
	
	@Override
	public final MessageDescriptor lookup(final Class<?> clazz) {
		if (!LiteMessage.class.isAssignableFrom(clazz)) {
			final String name = clazz.getName();
			final String s = (name.length() != 0) ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: ");
			throw new IllegalArgumentException(s);
		}
		try {
			// Passes the raw value 3 to dispatch and casts the result, so a failure or a wrong
			// result type comes out as the wrapped RuntimeException naming the class.
			return (MessageDescriptor)LiteMessage.defaultInstanceOf(clazz.asSubclass(LiteMessage.class)).dispatch(3, (Object)null);
		}
		catch (Exception cause) {
			final String name2 = clazz.getName();
			final String s2 = (name2.length() != 0) ? "Unable to get message info for ".concat(name2) : new String("Unable to get message info for ");
			throw new RuntimeException(s2, cause);
		}
	}
	
	@Override
	public final boolean supports(final Class<?> clazz) {
		return LiteMessage.class.isAssignableFrom(clazz);
	}
	
	static {
		INSTANCE = new MessageInfoFactory();
	}
}
