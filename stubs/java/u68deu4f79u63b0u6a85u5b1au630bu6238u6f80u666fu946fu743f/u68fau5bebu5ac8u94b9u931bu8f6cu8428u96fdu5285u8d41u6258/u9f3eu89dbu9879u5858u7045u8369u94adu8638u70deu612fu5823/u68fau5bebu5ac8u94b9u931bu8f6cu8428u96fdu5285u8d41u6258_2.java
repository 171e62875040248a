package u68deu4f79u63b0u6a85u5b1au630bu6238u6f80u666fu946fu743f.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;

import com.google.gson.Gson;

/**
 * Stand-in for a JSON library that is not served, under the hidden names RealExampleFragment
 * spells (kept as spelled, not decoded): turns an answer's text into the given class, handing on
 * to the served Gson.
 */
public class u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2 {
    public <T> T 刢獔砒佧鰑婫鯵(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
