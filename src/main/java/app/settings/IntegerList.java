/*
 * Protobuf list interface fixed to Integer elements, adding no members.
 */
package app.settings;

import com.google.protobuf.Internal;

public interface IntegerList extends Internal.ProtobufList<Integer> {}
