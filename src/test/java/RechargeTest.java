import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 在线充值 (the world menu's 商城 column) opens the billing page of the server the client plays
 * on, which answers unpaid, and ends the MIDlet (its own class: the MIDlet is gone afterwards).
 */
public class RechargeTest {
    @Test
    public void rechargeOpensTheUnpaidBillingPageOfTheServerInUse() throws Exception {
        final String[] opened = new String[1];
        // MicroEmulator's windowless host tells the URL a MIDlet asks the phone to open
        org.microemu.app.ui.Message.addListener((level, title, text, error) -> {
            if (text != null && text.indexOf("http") >= 0) {
                opened[0] = text.substring(text.indexOf("http"));
            }
        });
        Emulator.enterWorld();
        Thread.sleep(3000);
        // 商城 (the fourth column), one row down from its top: 在线充值
        Emulator.press(Emulator.SOFT_LEFT);
        for (int i = 0; i < 3; i++) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        for (int i = 0; i < 50 && opened[0] == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("http://localhost:" + Emulator.stand.getPort() + "/", opened[0]);
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(opened[0]).openConnection();
        assertEquals(402, page.getResponseCode());
        assertTrue(new String(page.getErrorStream().readAllBytes(), "UTF-8").indexOf("未支付") >= 0);
    }
}
