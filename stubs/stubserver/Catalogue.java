/*
 * Part of the stand-in for the app's own server and the video search service, neither of which
 * can be reached here. The seed data it starts with: rhythms, genres, artists, songs 101..110
 * (the ones bundled with the app, as in src/main/sql/hac_lite.sql; 102 and 105 edited on
 * 2026-06-01), new songs 111..114 shipped in parts 2 and 3, staff-pick playlists, contributed
 * versions, accounts and the video list. All titles and lyrics here are original to this project.
 */
package stubserver;

import java.time.LocalDate;
import java.util.Collections;

final class Catalogue {
    private Catalogue() {
    }

    static void fill(Store st) {
        st.rhythms.put(1, new String[]{"ballad", "Ballad"});
        st.rhythms.put(2, new String[]{"slow", "Slow"});
        st.rhythms.put(3, new String[]{"bolero", "Bolero"});
        st.rhythms.put(4, new String[]{"pop", "Pop"});

        st.genres.put(1, "Nhạc Trẻ");
        st.genres.put(2, "Nhạc Vàng");
        st.genres.put(3, "Nhạc Thiếu Nhi");

        String[] artists = {"Trần Minh Khang", "Nguyễn Hoàng Yến", "Phạm Đức Long", "Lê Thu Hà",
                "Đỗ Quang Vinh", "Nhóm Mây Trắng", "The Paper Boats", "Vũ Ngọc Lan"};
        for (int i = 0; i < artists.length; i++)
            st.artists.put(201 + i, artists[i]);
        st.artists.put(231, "Lê Tịnh");
        st.artists.put(232, "Khánh Du");
        st.artists.put(233, "Bích Trâm");

        LocalDate edit = LocalDate.of(2026, 6, 1);
        // Songs 101..110 are the app's seed (src/main/sql/hac_lite.sql); 102 and 105 gained a line.
        // id, part, edited, title, rhythm, genre, authors, perform id, key, singers, stars, total, lyric
        song(st, 101, 1, null, "Chiều Trên Phố Nhỏ", 1, 1, new int[]{201}, 301, "Am", new int[]{204}, 4, 12,
                "[Am]Chiều nay phố nhỏ [F]mưa rơi nhẹ nhàng\n[C]Hàng cây lặng im [G]nghe gió ngang qua\n"
                        + "[Am]Em đi qua đây [Dm]tóc bay trong chiều\n[E7]Lòng anh bỗng nhớ [Am]một thời rất xa\n\n"
                        + "[F]Ngày mai nắng lên [G]phố quen lại vui\n[C]Tiếng ai cười vang [Am]trên con đường nhỏ\n"
                        + "[Dm]Dù mai cách xa [E7]vẫn mang theo\n[Am]Một chiều phố nhỏ [E7]trong tim [Am]mình");
        perform(song(st, 102, 1, edit, "Vòng Tay Mùa Đông", 2, 1, new int[]{202}, 302, "C", new int[]{205}, 5, 3,
                "[C]Mùa đông về trên [G]mái hiên xưa\n[Am]Gió lạnh đầu [Em]ngõ ai đứng chờ\n"
                        + "[F]Vòng tay ấm [C]xua tan giá băng\n[Dm]Cho ta yêu thương [G7]thêm một lần\n\n"
                        + "[C]Người ơi đừng [G]buông tay nhé\n[Am]Mùa đông dài [Em]ta có nhau\n"
                        + "[F]Dù bao năm [C]qua bao đổi thay\n[Dm]Vòng tay [G7]ấy vẫn nơi [C]đây\n"
                        + "[F]Mùa đông [G7]ấm áp bên [C]nhau"), 303, "D", 204);
        song(st, 103, 1, null, "Bên Dòng Sông Quê", 3, 2, new int[]{203}, 304, "Em", new int[]{208}, null, 0,
                "[Em]Chiều bên dòng sông [Am]quê nước trôi lững lờ\n[D]Con đò nhỏ ngày [G]xưa giờ đâu bến chờ\n"
                        + "[C]Mẹ ngồi bên hiên [Am]khâu áo cho con\n[B7]Đêm dài thao thức [Em]trăng vẫn chưa tròn\n\n"
                        + "[Em]Xa quê bao năm [Am]lòng vẫn nhớ mong\n[D]Hàng tre xanh mát [G]ru giấc trưa nồng\n"
                        + "[C]Một mai con về [Am]thăm lại dòng sông\n[B7]Nghe câu hò cũ [Em]vọng giữa mênh mông");
        song(st, 104, 1, null, "Con Đường Đến Trường", 4, 3, new int[]{202}, 305, "D", new int[]{206}, 3, 5,
                "[D]Sáng nay em [A]đến trường\n[Bm]Nắng vàng trên [F#m]mái tóc\n"
                        + "[G]Chim hót vang [D]trên cành\n[Em]Gọi em mau [A]bước nhanh\n\n"
                        + "[D]Bạn bè cùng [A]chung lối\n[Bm]Tay nắm tay [F#m]vui cười\n"
                        + "[G]Con đường quen [D]mỗi ngày\n[A]Dẫn em đến [D]tương lai");
        song(st, 105, 1, edit, "Giấc Mơ Trên Mây", 2, 1, new int[]{201}, 306, "Cmaj7", new int[]{206}, null, 0,
                "[Cmaj7]Ta bay lên cao [Fmaj7]giữa những đám mây\n[Am7]Thành phố bên dưới [Dm7]như giấc ngủ say\n"
                        + "[Em7]Đèn xanh đèn đỏ [Am7]lấp lánh xa xa\n[Dm7]Chỉ còn lại ta [G7]với một bài ca\n\n"
                        + "[Cmaj7]Đừng đánh thức [Fmaj7]giấc mơ này\n[Am7]Để ta được [Dm7]trôi theo gió bay\n"
                        + "[Em7]Đến một sớm mai [G7]khi nắng lên [Cmaj7]đầy\n"
                        + "[Fmaj7]Giấc mơ [G7]trên mây [Cmaj7]ơi");
        song(st, 106, 1, null, "Hà Nội Mùa Thu Vắng", 3, 2, new int[]{203}, 307, "Dm", new int[]{208}, 5, 20,
                "[Dm]Thu về Hà Nội [Gm]lá vàng rơi rơi\n[C]Hồ sương buổi [F]sớm tiếng ai gọi mời\n"
                        + "[Bb]Quán cũ ven [Gm]đường vắng bóng người xưa\n[A7]Tìm đâu dáng [Dm]em chiều thu lưa thưa\n\n"
                        + "[Dm]Người đi xa [Gm]rồi phố vẫn còn đây\n[C]Hàng cây nghiêng [F]nghiêng che mái hiên gầy\n"
                        + "[Bb]Ngồi nghe gió [Gm]lạnh thổi qua tim mình\n[A7]Một mùa thu [Dm]vắng lặng im bóng hình");
        song(st, 107, 1, null, "Canon Cho Em", 1, 1, new int[]{201, 202}, 308, "D", new int[]{205}, 4, 7,
                "[D]Ngày em [A]đến bên anh\n[Bm]Trời xanh [F#m]như mới tinh\n"
                        + "[G]Lời ca [D]khẽ vang lên\n[G]Ngọt ngào [A]như tên em\n\n"
                        + "[D]Dù mai [A]có xa xôi\n[Bm]Vòng canon [F#m]vẫn không thôi\n"
                        + "[G]Đàn ơi [D]hát cho em\n[G]Trọn một [A]đời [D]êm đềm");
        song(st, 108, 1, null, "Summer Road", 4, 1, new int[]{207}, 309, "G", new int[]{207}, null, 0,
                "[G]Windows down on a [D]summer road\n[Em]Radio playing [C]songs we know\n"
                        + "[G]Dust and sunlight [D]on the glass\n[C]Hold this moment, [Dsus4]let it [D]last\n\n"
                        + "[Em]Every mile is a [C]story told\n[G]Every sunset [D]turning gold\n"
                        + "[C]Sing it loud, the [D]night is young\n[G]Summer road, we've [Dsus4]just be[G]gun");
        song(st, 109, 1, null, "Mẹ Ru Con Ngủ", 2, 3, new int[]{202}, 310, "E", new int[]{204}, 4, 2,
                "[E]À ơi con ngủ [A]cho ngoan\n[C#m]Ngoài kia trăng sáng [B7]vàng sân nhà\n"
                        + "[E]Gió đưa cánh [A]võng la đà\n[C#m]Mẹ ngồi [B7]ru khẽ [E]bài ca ngọt ngào\n\n"
                        + "[A]Mai con [E]lớn lên cao\n[Asus4]Bước chân [A]đi khắp nẻo nào [E]cũng vui\n"
                        + "[C#m]Nhớ câu [A]hát mẹ [B7]ru\n[E]À ơi [B7]con ngủ [E]ngoan");
        song(st, 110, 1, null, "Tình Ca Phố Cũ", 3, 2, new int[]{203}, 311, "Am", new int[]{205, 208}, null, 0,
                "[Am]Phố cũ rêu [Dm]phong mái ngói nghiêng\n[G]Ta ngồi bên [C]nhau nghe tiếng chuông đêm\n"
                        + "[F]Đèn khuya hắt [Dm]bóng trên vai áo mềm\n[E7]Lời yêu chưa [Am]nói đã thành nỗi niềm\n\n"
                        + "[A7]Rồi mai ta [Dm]đi mỗi người một phương\n[G]Mang theo kỷ [C]niệm con phố mưa vương\n"
                        + "[F]Đêm nay ở [D7]lại cho nhau chút thương\n[E7]Tình ca phố [Am]cũ vẫn còn vấn vương");

        song(st, 111, 2, null, "Chiều Trên Phố Cũ", 1, 1, new int[]{206}, 312, "Am", new int[]{206}, null, 0,
                "[Am]Chiều nay phố [C]cũ vắng tiếng [G]ai\n[F]Lá rơi bên [C]thềm gió khẽ [E7]bay\n\n"
                        + "[Am]Ta đi qua [Dm]những con đường [G7]xưa\n[C]Nghe trong tim [E7]vẫn nhớ [Am]người");
        song(st, 112, 2, null, "Mưa Đầu Mùa", 4, 1, new int[]{231, 202}, 313, "C", new int[]{233}, null, 0,
                "[C]Mưa đầu mùa [G]rơi trên phố\n[Am]Em che chiếc [F]ô màu xanh\n\n"
                        + "[C]Ta đứng chung [G]dưới mái hiên\n[F]Nghe mưa [G]hát bài [C]quen");
        song(st, 113, 3, null, "Đường Về Quê", 2, 2, new int[]{206}, 314, "G", new int[]{206, 233}, null, 0,
                "[G]Đường về quê [Em]lúa đang thì con gái\n[C]Cánh cò bay [Am]lả trên đồng [G]xa\n\n"
                        + "[G]Mẹ đứng chờ [Em]bên hiên nhà\n[C]Con về [Em]rồi mẹ [G]ơi");
        song(st, 114, 3, null, "Bến Sông Xanh", 3, 2, new int[]{232}, 315, "Dm", new int[]{204}, null, 0,
                "[Dm]Bến sông xanh [Am]con thuyền nhỏ\n[C]Đợi ai qua [F]chuyến đò chiều\n\n"
                        + "[Dm]Nước trôi xa [Am]mang lời hẹn\n[E7]Người ơi có [Am]về không");

        // Seed memberships first, then the new songs.
        staffPick(st, 55002, "Du Ca", 101, 103, 110);
        staffPick(st, 55753, "Indie Việt", 105, 108, 102, 112);
        staffPick(st, 55759, "Người mới tập chơi", 104, 107, 101, 102, 113);
        staffPick(st, 56179, "Nhạc Vàng Tuyển Chọn", 103, 106, 110, 114);
        staffPick(st, 54963, "Tuyệt Phẩm Bolero", 106, 110, 103);
        staffPick(st, 54969, "Vòng C G Am F", 101, 102, 108, 111, 112);
        staffPick(st, 55001, "Vòng Canon", 107, 104);
        Collections.addAll(st.evergreenSongIds, 103, 106, 109, 110);

        st.addUser("demo", "demo123", "demo@example.com", "Demo User");
        st.addUser("guitarfan", "fan12345", "fan@example.com", "Guitar Fan");

        contribution(st, 7001, 101, "guitarfan", "Thêm intro, sửa hợp âm câu hai", 4, 3,
                "Intro: [Am] [F] [G] [Am]\n[Am]Chiều nay phố nhỏ [F]mưa rơi nhẹ nhàng\n"
                        + "[Dm]Hàng cây lặng im [G]nghe gió ngang qua");
        contribution(st, 7002, 111, "demo", "Hạ tông xuống Em cho dễ hát", null, 0,
                "[Em]Chiều nay phố [G]cũ vắng tiếng [Am]ai\n[C]Lá rơi bên [G]thềm gió khẽ [E7]bay");
        contribution(st, 7003, 111, "guitarfan", "Đệm theo vòng C G Am F", 5, 1,
                "[C]Chiều nay phố [G]cũ vắng tiếng [Am]ai\n[F]Lá rơi bên [C]thềm gió khẽ [G]bay");
        contribution(st, 7004, 105, "guitarfan", "Thêm điệp khúc", 3, 2,
                "[Cmaj7]Ta bay lên cao [Fmaj7]giữa những đám mây\n[Am7]Thành phố bên dưới [Dm7]như giấc ngủ say\n"
                        + "ĐK:\n[Fmaj7]La la [G7]la [Cmaj7]la");

        // Three videos per song: a lesson, a cover and the original performance.
        for (Store.Song s : st.songs.values()) {
            Store.Perform p = s.performs.get(0);
            String singer = st.artists.get(p.singerIds.get(0));
            String rhythm = st.rhythms.get(s.rhythmId)[1];
            video(st, "v" + s.id + "lesson", "Hướng dẫn guitar " + s.title + " - điệu " + rhythm,
                    "Cách bấm hợp âm và tiết tấu, tông " + p.key, "Lớp Guitar Cơ Bản");
            video(st, "v" + s.id + "cover", s.title + " - cover guitar acoustic",
                    "Bản cover đệm hát, tông " + p.key, "Góc Acoustic");
            video(st, "v" + s.id + "orig", s.title + " - " + singer,
                    "Bản thu chính thức", singer);
            p.videoId = "v" + s.id + "orig";
        }
    }

    private static Store.Song song(Store st, int id, int part, LocalDate edited, String title, int rhythm,
                                   int genre, int[] authors, int performId, String key, int[] singers,
                                   Integer stars, int total, String lyric) {
        Store.Song s = new Store.Song();
        s.id = id;
        s.part = part;
        s.edited = edited;
        s.title = title;
        s.rhythmId = rhythm;
        s.genreIds.add(genre);
        for (int a : authors)
            s.authorIds.add(a);
        perform(s, performId, key, singers);
        s.stars = stars;
        s.total = total;
        s.lyric = lyric;
        st.songs.put(id, s);
        return s;
    }

    private static void perform(Store.Song s, int id, String key, int... singers) {
        Store.Perform p = new Store.Perform();
        p.id = id;
        p.key = key;
        for (int a : singers)
            p.singerIds.add(a);
        s.performs.add(p);
    }

    private static void staffPick(Store st, int id, String name, int... songIds) {
        Store.Playlist p = new Store.Playlist();
        p.id = id;
        p.owner = "";
        p.name = name;
        for (int s : songIds)
            p.songIds.add(s);
        st.staffPicks.add(p);
    }

    private static void contribution(Store st, int id, int songId, String username, String summary,
                                     Integer stars, int total, String lyric) {
        Store.Contribution c = new Store.Contribution();
        c.id = id;
        c.songId = songId;
        c.username = username;
        c.summary = summary;
        c.stars = stars;
        c.total = total;
        c.lyric = lyric;
        st.contributions.add(c);
    }

    private static void video(Store st, String id, String title, String description, String channel) {
        Store.Video v = new Store.Video();
        v.id = id;
        v.title = title;
        v.description = description;
        v.channel = channel;
        st.videos.add(v);
    }
}
