package unnamed;

/**
 * What a {@link ConfigResolver} makes of its flags.
 */
public interface ConfigState {
}
