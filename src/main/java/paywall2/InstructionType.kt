/*
 * Selects which instruction text a PaywallView should supply.
 */
package paywall2

enum class InstructionType {
    DEFAULT,
    MANAGE_ORDER
}
