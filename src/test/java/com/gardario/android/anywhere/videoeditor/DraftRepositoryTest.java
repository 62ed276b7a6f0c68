package com.gardario.android.anywhere.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.vcamera.internal.DraftMediaRepository;
import com.android.vcamera.internal.DraftRepository;
import com.android.vcamera.internal.EditorUtils;
import com.gardario.android.anywhere.videoeditor.db.DraftDataBase;
import com.gardario.android.anywhere.videoeditor.db.draft.Draft;
import com.gardario.android.anywhere.videoeditor.db.draft.DraftWithOperation;
import com.gardario.android.anywhere.videoeditor.db.mediasource.SourceFile;
import com.gardario.android.anywhere.videoeditor.db.subtitle.SubTitle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drafts database (Room over Robolectric's SQLite) through the editor's repositories: the
 * list newest first with each draft's clips and subtitles, saving a rename, a changed operation,
 * and deleting a draft with its rows. Room refuses the main thread, so each call runs off it.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftRepositoryTest {
    private final DraftRepository drafts = new DraftRepository();
    private final DraftMediaRepository media = new DraftMediaRepository();

    @Before
    public void setUp() throws Exception {
        EditorUtils.setApplication(RuntimeEnvironment.getApplication());
        freshDraftDatabase();
    }

    /**
     * The database is a process-wide singleton; each test opens it anew in its own data
     * directory, so no connection or observer of an earlier test is shared.
     */
    static void freshDraftDatabase() throws Exception {
        java.lang.reflect.Field instance = DraftDataBase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static <T> T offMain(Callable<T> call) throws Exception {
        return CompletableFuture.supplyAsync(() -> {
            try {
                return call.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).get(30, TimeUnit.SECONDS);
    }

    private DraftWithOperation newDraft(String name, String clip, String subtitle) throws Exception {
        DraftWithOperation operation = new DraftWithOperation();
        operation.draft = new Draft(UUID.randomUUID().toString(), name, 4000, new Date());
        operation.mSourceFiles = new ArrayList<>();
        operation.mSourceFiles.add(new SourceFile(clip, 4000, null, new Date()));
        operation.mSubTitleList = new ArrayList<>();
        SubTitle title = new SubTitle();
        title.text = subtitle;
        title.tag = UUID.randomUUID().toString();
        operation.mSubTitleList.add(title);
        offMain(() -> media.insertDraft(operation).blockingGet());
        return find(operation.draft.id);
    }

    /** The listed draft of that id (the list is shared with other tests of this process), or null. */
    private DraftWithOperation find(String id) throws Exception {
        for (DraftWithOperation d : list()) {
            if (d.draft.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private List<DraftWithOperation> list() throws Exception {
        return offMain(() -> drafts.loadDrafts().blockingFirst());
    }

    private void touch(DraftWithOperation d, long time) throws Exception {
        d.draft.updatedAt = new Date(time);
        assertEquals(Integer.valueOf(1), offMain(() -> drafts.saveDraft(d.draft).blockingGet()));
    }

    private int position(String id) throws Exception {
        List<DraftWithOperation> all = list();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).draft.id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void draftsListNewestFirstWithTheirClipsAndSubtitles() throws Exception {
        DraftWithOperation older = newDraft("older", "/clips/a.mp4", "first title");
        DraftWithOperation newer = newDraft("newer", "/clips/b.mp4", "second title");
        assertEquals("/clips/a.mp4", older.mSourceFiles.get(0).path);
        assertEquals(older.draft.id, older.mSourceFiles.get(0).draftId);
        assertEquals("second title", newer.mSubTitleList.get(0).text);

        touch(older, 4_000_000_000_000L);
        touch(newer, 4_000_000_001_000L);
        assertEquals(position(newer.draft.id) + 1, position(older.draft.id));
        touch(older, 4_000_000_002_000L);
        assertEquals(position(older.draft.id) + 1, position(newer.draft.id));
        assertEquals(new Date(4_000_000_002_000L), find(older.draft.id).draft.updatedAt);
    }

    @Test
    public void savedRenameAndOperationAreReadBackAndDeleteRemovesTheDraft() throws Exception {
        DraftWithOperation draft = newDraft("draft:1", "/clips/c.mp4", "hello");
        draft.draft.name = "Holiday";
        offMain(() -> drafts.saveDraft(draft.draft).blockingGet());
        assertEquals("Holiday", find(draft.draft.id).draft.name);

        draft.mSourceFiles.get(0).isCut = true;
        draft.mSourceFiles.get(0).cutStart = 500;
        draft.mSourceFiles.get(0).cutEnd = 3000;
        draft.mSubTitleList.get(0).text = "goodbye";
        assertEquals(Integer.valueOf(3), offMain(() -> drafts.saveDraftOperation(draft).blockingGet()));
        DraftWithOperation saved = find(draft.draft.id);
        assertEquals(true, saved.mSourceFiles.get(0).isCut);
        assertEquals(500, saved.mSourceFiles.get(0).cutStart);
        assertEquals(3000, saved.mSourceFiles.get(0).cutEnd);
        assertEquals("goodbye", saved.mSubTitleList.get(0).text);

        assertEquals(Integer.valueOf(3), offMain(() -> drafts.deleteDraft(saved).blockingGet()));
        assertNull(find(draft.draft.id));
    }
}
