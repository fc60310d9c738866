/*
 * Maps three boolean flags to a ConfigState, with the mapping left to implementations.
 */
package unnamed;

public interface ConfigResolver {
    ConfigState resolveConfig(boolean firstFlag, boolean secondFlag, boolean thirdFlag);
}
