package unnamed;

/**
 * A CodedMessage built from a code and a domain.
 */
public final class CodedMessageWithExtra extends CodedMessage
{
    // the third argument is accepted but not used
    public CodedMessageWithExtra(final String code, final String domain, final String message) {
        super(code, domain);
    }
}
