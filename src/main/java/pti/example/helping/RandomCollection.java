package pti.example.helping;

import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * Picks items at random, each with a chance in proportion to the weight it was added with; an item
 * with weight 0 is never picked.
 */
public class RandomCollection<E> {
    private final NavigableMap<Double, E> map = new TreeMap<Double, E>();
    private final Random random = new Random();
    private double total = 0;

    public RandomCollection<E> add(double weight, E item) {
        if (weight > 0) {
            total += weight;
            map.put(total, item);
        }
        return this;
    }

    public E next() {
        double value = random.nextDouble() * total;
        return map.higherEntry(value).getValue();
    }
}
