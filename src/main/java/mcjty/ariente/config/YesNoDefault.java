/*
 * Three-way option where DEFAULT leaves the outcome to the reader's own rule.
 */
package mcjty.ariente.config;

public enum YesNoDefault {
    DEFAULT,
    YES,
    NO
}
