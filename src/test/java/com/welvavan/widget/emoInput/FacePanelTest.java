package com.welvavan.widget.emoInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;
import com.welvavan.Navigator;
import com.welvavan.TestSetup;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.module.ServerUrls;
import com.welvavan.ui.Community;
import com.welvavan.ui.bbs.CommentTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The reply screen's face panel opens from its button, and a picked face's code goes into the text box. */
@RunWith(RobolectricTestRunner.class)
public class FacePanelTest {

    @Test
    public void pickedFaceGoesIntoTheText() throws Exception {
        HttpServer server = Community.serve(Map.of());
        try {
            ServerUrls.setBbsHost(TestSetup.base(server));
            Community.signIn(42, "ann");
            Activity topic = Community.host();
            Navigator.openCommentTopic(topic, new TopicItem(1001, "求助帖", "王者荣耀"), null, false, false);
            CommentTopicActivity reply = Community.next(topic, CommentTopicActivity.class);
            FacePanelView panel = reply.findViewById(R.id.facepanel);

            reply.findViewById(R.id.img_emotion).performClick();
            assertTrue(Community.waitFor(() -> panel.getVisibility() == View.VISIBLE
                    && panel.findViewById(R.id.face_grid) != null
                    && ((GridView) panel.findViewById(R.id.face_grid)).getChildCount() > 20));
            GridView grid = panel.findViewById(R.id.face_grid);
            View cell = grid.getChildAt(0);
            FaceItem face = (FaceItem) cell.getTag();
            grid.performItemClick(cell, 0, 0);

            EditText content = reply.findViewById(R.id.content_text);
            assertEquals(face.text, content.getText().toString());
        } finally {
            server.stop(0);
        }
    }
}
