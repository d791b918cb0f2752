/*
 * Operations on map-like values passed as plain Objects: merging, Map views, immutability and
 * field updates.
 */
package app.settings;

import java.util.Map;

public interface MapAdapter
{
	Object merge(final Object p0, final Object p1);
	
	Map<?, ?> asMap(final Object p0);
	
	Object toImmutable(final Object p0);
	
	void putField(final int p0, final Object p1, final Object p2);
	
	void clearField(final Object p0);
}
