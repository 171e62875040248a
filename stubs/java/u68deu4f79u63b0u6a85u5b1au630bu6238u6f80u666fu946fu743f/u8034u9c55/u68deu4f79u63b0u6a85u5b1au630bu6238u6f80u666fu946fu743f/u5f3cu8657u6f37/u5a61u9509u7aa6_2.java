package u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u8034u9c55.u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u5f3cu8657u6f37;

/**
 * Stand-in for a text helper that is not served, under the hidden names RealExampleFragment spells
 * (kept as spelled, not decoded): the check before a sample plays, true when there is no url.
 */
public class u5a61u9509u7aa6_2 {
    public static boolean 偎术嫱鯓塹(String text) {
        return text == null || text.trim().isEmpty();
    }
}
