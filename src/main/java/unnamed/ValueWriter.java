/*
 * Writes a value using a context; either exception type may abort the write.
 */
package unnamed;

import java.io.IOException;

public interface ValueWriter<TValue, TContext>
{
    void write(final TValue value, final TContext context) throws IOException, SdkException;
}
