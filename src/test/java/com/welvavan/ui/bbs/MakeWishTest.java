package com.welvavan.ui.bbs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** A wish made from the wish screen: with a resource type, its text and the code it goes out to the wish forum. */
@RunWith(RobolectricTestRunner.class)
public class MakeWishTest {

    @Test
    public void wishIsSubmitted() throws Exception {
        Map<String, String> answers = new HashMap<>();
        answers.put("/post/create/ANDROID/4.2.6", "{\"status\":1,\"code\":201,\"msg\":\"许愿成功\"}");
        HttpServer server = Community.serve(answers);
        try {
            answers.put("/patcha/ANDROID/2.0", "{\"status\":1,\"url\":\"" + TestSetup.base(server) + "/code.png\"}");
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity forum = Community.host();
            Navigator.openMakeWish(forum);
            MakeWishActivity wish = Community.next(forum, MakeWishActivity.class);
            View submit = wish.findViewById(R.id.wish_btn_submit);
            assertTrue(Community.waitFor(() -> wish.findViewById(R.id.wish_ll_veri_code).getVisibility() == View.VISIBLE));

            ((EditText) wish.findViewById(R.id.wish_et_content)).setText("想看星际穿越高清版");
            ((EditText) wish.findViewById(R.id.wish_et_veri_code)).setText("ab12");
            assertFalse(submit.isEnabled());
            wish.findViewById(R.id.wish_rb_movie).performClick();
            assertTrue(submit.isEnabled());
            submit.performClick();

            assertTrue(Community.waitFor(wish::isFinishing));
            String sent = Community.requests.stream().filter(r -> r.contains("/post/create")).findFirst().get();
            assertTrue(sent, sent.contains("cat_id=64") && sent.contains("tag_id=" + MakeWishActivity.RES_TYPE_MOVIE));
            assertTrue(sent, sent.contains("patcha=ab12"));
        } finally {
            server.stop(0);
        }
    }
}
