/*
 * Picks a list index at random, with a chance proportional to its integer weight.
 */
package com.lt.sdk.base.control.weight;

import java.util.List;
import java.util.Random;

public class WeightRandom {
    private Random random = new Random();

    /**
     * 根据权重获取下标
     *
     * @param weightList 权重列表
     */
    public int getIntersTypeByWeight(List<Integer> weightList) {
        int total = 0, ranNum, index = 0;
        for (int i = 0; i < weightList.size(); i++) {
            total += weightList.get(i);
        }

        // The total must be above zero, or nextInt throws IllegalArgumentException.
        ranNum = random.nextInt(total);

        // Weights [3,1,6] with a draw of 5: 5≥3 leaves 2, 2≥1 leaves 1, then 1<6 gives index 2.
        for (int i = 0; i < weightList.size(); i++) {
            if (ranNum < weightList.get(i)) {
                index = i;
                break;
            } else {
                ranNum -= weightList.get(i);
            }
        }

        return index;
    }
}
