/*
 * Wraps a single publicly writable double amount.
 */
package xyz.torronia.coinclickerv;

public class VkCoin {
    public double value;

    /**
     * Leaves value at Java's default of 0.0.
     */
    public VkCoin() {
    }

    public VkCoin(final double value) {
        this.value = value;
    }
}
