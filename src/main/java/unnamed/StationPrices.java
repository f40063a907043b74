/*
 * Immutable set of three boxed prices, so a fuel without a price is null rather than zero.
 */
package unnamed;

/** Preise einer Tankstelle: first = e5, second = e10, third = diesel; null when missing. */
public final class StationPrices {
    public final Double firstPrice, secondPrice, thirdPrice;

    public StationPrices(Double firstPrice, Double secondPrice, Double thirdPrice) {
        this.firstPrice = firstPrice;
        this.secondPrice = secondPrice;
        this.thirdPrice = thirdPrice;
    }
}
