/*
 * Self-typed base binding a message type to its builder type.
 */
package app.settings;

public abstract class AbstractMessage<
        MessageType extends BaseMessage<MessageType, BuilderType>,
        BuilderType extends AbstractMessage<MessageType, BuilderType>>
        implements MessageOrBuilder {}
