-- Bundled seed database (res/raw/hac_lite.zip -> hac_lite.db).
-- Rebuild the zip with src/main/sql/build-seed.sh after editing this file.
-- Schema: the CREATE statements of AppDatabase_Impl.createAllTables, verbatim, plus
-- room_master_table with the identity hash and user_version 2, so Room opens the
-- copied file without a migration and its schema validates.
-- tbl_songs._lyric holds Helpers.encodeLyric(plain lyric).

PRAGMA user_version = 2;

BEGIN TRANSACTION;

CREATE TABLE IF NOT EXISTS `tbl_chords` (`name` TEXT NOT NULL, `note` TEXT, `tone` TEXT, `details` TEXT, PRIMARY KEY(`name`));
CREATE TABLE IF NOT EXISTS `tbl_chords_aliases` (`alias` TEXT NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`alias`, `name`));
CREATE TABLE IF NOT EXISTS `tbl_songs` (`id` INTEGER NOT NULL, `_title` TEXT NOT NULL, `_lyric` TEXT NOT NULL, `_searchable` TEXT, `_karaoke` TEXT, `favorited_at` INTEGER, `updated_at` INTEGER, `last_viewed_at` INTEGER, `favorite_sync` INTEGER, `rating_star` INTEGER, `rating_total` INTEGER, `user_transpose` INTEGER, `user_speed` INTEGER, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `tbl_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT, `created_at` INTEGER NOT NULL, `deleted_at` INTEGER, `staff_pick` INTEGER NOT NULL);
CREATE TABLE IF NOT EXISTS `tbl_songs_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `song_id` INTEGER NOT NULL, `created_at` INTEGER, `playlist_sync` INTEGER);
CREATE UNIQUE INDEX IF NOT EXISTS `unique_playlist_id_song_id` ON `tbl_songs_playlists` (`playlist_id`, `song_id`);
CREATE TABLE IF NOT EXISTS `tbl_artists` (`id` INTEGER NOT NULL, `name` TEXT, `name_ascii` TEXT, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `tbl_genres` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `tbl_songs_genres` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `genre_id` INTEGER NOT NULL);
CREATE UNIQUE INDEX IF NOT EXISTS `unique_song_id_genre_id` ON `tbl_songs_genres` (`song_id`, `genre_id`);
CREATE TABLE IF NOT EXISTS `tbl_songs_authors` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `artist_id` INTEGER NOT NULL);
CREATE UNIQUE INDEX IF NOT EXISTS `unique_song_id_artist_id` ON `tbl_songs_authors` (`song_id`, `artist_id`);
CREATE TABLE IF NOT EXISTS `tbl_songs_performs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `key` TEXT, `link` TEXT);
CREATE TABLE IF NOT EXISTS `tbl_performs_singers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `perform_id` INTEGER NOT NULL, `singer_id` INTEGER NOT NULL);
CREATE UNIQUE INDEX IF NOT EXISTS `unique_perform_id_singer_id` ON `tbl_performs_singers` (`perform_id`, `singer_id`);
CREATE TABLE IF NOT EXISTS `tbl_rhythms` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `code` TEXT NOT NULL, PRIMARY KEY(`id`));
CREATE TABLE IF NOT EXISTS `tbl_songs_rhythms` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `song_id` INTEGER NOT NULL, `rhythm_id` INTEGER NOT NULL);
CREATE UNIQUE INDEX IF NOT EXISTS `song_id_rhythm_id_unique` ON `tbl_songs_rhythms` (`song_id`, `rhythm_id`);
CREATE TABLE IF NOT EXISTS `tbl_users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `email` TEXT, `password` TEXT NOT NULL, `name` TEXT, `avatar` TEXT);
CREATE TABLE IF NOT EXISTS `tbl_versions` (`version` INTEGER NOT NULL, `last_updated` INTEGER NOT NULL, PRIMARY KEY(`version`));
CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT);
INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6ca41c352facea92015ba43011786cf');

-- Chords: details = {"guitar": low E..high e, "ukulele": G C E A}; x muted, 0 open, digit = fret.
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('C', 'C', '', '{"guitar":"x32010","ukulele":"0003"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('D', 'D', '', '{"guitar":"xx0232","ukulele":"2220"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('E', 'E', '', '{"guitar":"022100","ukulele":"4442"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('F', 'F', '', '{"guitar":"133211","ukulele":"2010"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('G', 'G', '', '{"guitar":"320003","ukulele":"0232"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('A', 'A', '', '{"guitar":"x02220","ukulele":"2100"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('B', 'B', '', '{"guitar":"x24442","ukulele":"4322"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Bb', 'Bb', '', '{"guitar":"x13331","ukulele":"3211"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Am', 'A', 'm', '{"guitar":"x02210","ukulele":"2000"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Bm', 'B', 'm', '{"guitar":"x24432","ukulele":"4222"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('C#m', 'C#', 'm', '{"guitar":"x46654","ukulele":"1104"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Dm', 'D', 'm', '{"guitar":"xx0231","ukulele":"2210"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Em', 'E', 'm', '{"guitar":"022000","ukulele":"0432"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('F#m', 'F#', 'm', '{"guitar":"244222","ukulele":"2120"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Gm', 'G', 'm', '{"guitar":"355333","ukulele":"0231"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Bbm', 'Bb', 'm', '{"guitar":"x13321","ukulele":"3111"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('A7', 'A', '7', '{"guitar":"x02020","ukulele":"0100"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('B7', 'B', '7', '{"guitar":"x21202","ukulele":"2322"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('D7', 'D', '7', '{"guitar":"xx0212","ukulele":"2223"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('E7', 'E', '7', '{"guitar":"020100","ukulele":"1202"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('G7', 'G', '7', '{"guitar":"320001","ukulele":"0212"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Am7', 'A', 'm7', '{"guitar":"x02010","ukulele":"0000"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Dm7', 'D', 'm7', '{"guitar":"xx0211","ukulele":"2213"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Em7', 'E', 'm7', '{"guitar":"022030","ukulele":"0202"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Cmaj7', 'C', 'maj7', '{"guitar":"x32000","ukulele":"0002"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Fmaj7', 'F', 'maj7', '{"guitar":"xx3210","ukulele":"5500"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Asus4', 'A', 'sus4', '{"guitar":"x02230","ukulele":"2200"}');
INSERT INTO tbl_chords (name, note, tone, details) VALUES ('Dsus4', 'D', 'sus4', '{"guitar":"xx0233","ukulele":"0230"}');

INSERT INTO tbl_chords_aliases (alias, name) VALUES ('C', 'C');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('D', 'D');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('E', 'E');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('F', 'F');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('G', 'G');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('A', 'A');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('B', 'B');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Bb', 'Bb');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Am', 'Am');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Bm', 'Bm');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('C#m', 'C#m');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Dm', 'Dm');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Em', 'Em');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('F#m', 'F#m');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Gm', 'Gm');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Bbm', 'Bbm');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('A7', 'A7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('B7', 'B7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('D7', 'D7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('E7', 'E7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('G7', 'G7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Am7', 'Am7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Dm7', 'Dm7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Em7', 'Em7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Cmaj7', 'Cmaj7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Fmaj7', 'Fmaj7');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Asus4', 'Asus4');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Dsus4', 'Dsus4');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('A#', 'Bb');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('A#m', 'Bbm');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Dbm', 'C#m');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Gbm', 'F#m');
INSERT INTO tbl_chords_aliases (alias, name) VALUES ('Cb', 'B');

INSERT INTO tbl_genres (id, name) VALUES (1, 'Nhạc Trẻ');
INSERT INTO tbl_genres (id, name) VALUES (2, 'Nhạc Vàng');
INSERT INTO tbl_genres (id, name) VALUES (3, 'Nhạc Thiếu Nhi');

INSERT INTO tbl_rhythms (id, name, code) VALUES (1, 'Ballad', 'ballad');
INSERT INTO tbl_rhythms (id, name, code) VALUES (2, 'Slow', 'slow');
INSERT INTO tbl_rhythms (id, name, code) VALUES (3, 'Bolero', 'bolero');
INSERT INTO tbl_rhythms (id, name, code) VALUES (4, 'Pop', 'pop');

INSERT INTO tbl_artists (id, name, name_ascii) VALUES (201, 'Trần Minh Khang', 'tran minh khang');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (202, 'Nguyễn Hoàng Yến', 'nguyen hoang yen');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (203, 'Phạm Đức Long', 'pham duc long');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (204, 'Lê Thu Hà', 'le thu ha');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (205, 'Đỗ Quang Vinh', 'do quang vinh');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (206, 'Nhóm Mây Trắng', 'nhom may trang');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (207, 'The Paper Boats', 'the paper boats');
INSERT INTO tbl_artists (id, name, name_ascii) VALUES (208, 'Vũ Ngọc Lan', 'vu ngoc lan');

INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (101, 'Chiều Trên Phố Nhỏ', '[Bb]Chiều nay phố nhỏ [Em]mưa rơi nhẹ nhàng
[A#]Hàng cây lặng im [Db]nghe gió ngang qua
[Bb]Em đi qua đây [Eb]tóc bay trong chiều
[E7]Lòng anh bỗng nhớ [Bb]một thời rất xa

[Em]Ngày mai nắng lên [Db]phố quen lại vui
[A#]Tiếng ai cười vang [Bb]trên con đường nhỏ
[Eb]Dù mai cách xa [E7]vẫn mang theo
[Bb]Một chiều phố nhỏ [E7]trong tim [Bb]mình⠀', 'chieutrenphonho', 'CTPN', NULL, 1764547200000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (102, 'Vòng Tay Mùa Đông', '[A#]Mùa đông về trên [Db]mái hiên xưa
[Bb]Gió lạnh đầu [D#]ngõ ai đứng chờ
[Em]Vòng tay ấm [A#]xua tan giá băng
[Eb]Cho ta yêu thương [G7]thêm một lần

[A#]Người ơi đừng [Db]buông tay nhé
[Bb]Mùa đông dài [D#]ta có nhau
[Em]Dù bao năm [A#]qua bao đổi thay
[Eb]Vòng tay [G7]ấy vẫn nơi [A#]đây⠀', 'vongtaymuadong', 'VTMD', NULL, 1764633600000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (103, 'Bên Dòng Sông Quê', '[D#]Chiều bên dòng sông [Bb]quê nước trôi lững lờ
[Cb]Con đò nhỏ ngày [Db]xưa giờ đâu bến chờ
[A#]Mẹ ngồi bên hiên [Bb]khâu áo cho con
[B7]Đêm dài thao thức [D#]trăng vẫn chưa tròn

[D#]Xa quê bao năm [Bb]lòng vẫn nhớ mong
[Cb]Hàng tre xanh mát [Db]ru giấc trưa nồng
[A#]Một mai con về [Bb]thăm lại dòng sông
[B7]Nghe câu hò cũ [D#]vọng giữa mênh mông⠀', 'bendongsongque', 'BDSQ', NULL, 1764720000000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (104, 'Con Đường Đến Trường', '[Cb]Sáng nay em [Bbm]đến trường
[A#m]Nắng vàng trên [Ab]mái tóc
[Db]Chim hót vang [Cb]trên cành
[D#]Gọi em mau [Bbm]bước nhanh

[Cb]Bạn bè cùng [Bbm]chung lối
[A#m]Tay nắm tay [Ab]vui cười
[Db]Con đường quen [Cb]mỗi ngày
[Bbm]Dẫn em đến [Cb]tương lai⠀', 'conduongdentruong', 'CDDT', NULL, 1764806400000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (105, 'Giấc Mơ Trên Mây', '[Cmaj7]Ta bay lên cao [Fmaj7]giữa những đám mây
[Am7]Thành phố bên dưới [Dm7]như giấc ngủ say
[Em7]Đèn xanh đèn đỏ [Am7]lấp lánh xa xa
[Dm7]Chỉ còn lại ta [G7]với một bài ca

[Cmaj7]Đừng đánh thức [Fmaj7]giấc mơ này
[Am7]Để ta được [Dm7]trôi theo gió bay
[Em7]Đến một sớm mai [G7]khi nắng lên [Cmaj7]đầy⠀', 'giacmotrenmay', 'GMTM', NULL, 1764892800000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (106, 'Hà Nội Mùa Thu Vắng', '[Eb]Thu về Hà Nội [F#]lá vàng rơi rơi
[A#]Hồ sương buổi [Em]sớm tiếng ai gọi mời
[B#]Quán cũ ven [F#]đường vắng bóng người xưa
[A7]Tìm đâu dáng [Eb]em chiều thu lưa thưa

[Eb]Người đi xa [F#]rồi phố vẫn còn đây
[A#]Hàng cây nghiêng [Em]nghiêng che mái hiên gầy
[B#]Ngồi nghe gió [F#]lạnh thổi qua tim mình
[A7]Một mùa thu [Eb]vắng lặng im bóng hình⠀', 'hanoimuathuvang', 'HNMTV', NULL, 1764979200000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (107, 'Canon Cho Em', '[Cb]Ngày em [Bbm]đến bên anh
[A#m]Trời xanh [Ab]như mới tinh
[Db]Lời ca [Cb]khẽ vang lên
[Db]Ngọt ngào [Bbm]như tên em

[Cb]Dù mai [Bbm]có xa xôi
[A#m]Vòng canon [Ab]vẫn không thôi
[Db]Đàn ơi [Cb]hát cho em
[Db]Trọn một [Bbm]đời [Cb]êm đềm⠀', 'canonchoem', 'CCE', NULL, 1765065600000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (108, 'Summer Road', '[Db]Windows down on a [Cb]summer road
[D#]Radio playing [A#]songs we know
[Db]Dust and sunlight [Cb]on the glass
[A#]Hold this moment, [Dsus4]let it [Cb]last

[D#]Every mile is a [A#]story told
[Db]Every sunset [Cb]turning gold
[A#]Sing it loud, the [Cb]night is young
[Db]Summer road, we''ve [Dsus4]just be[Db]gun⠀', 'summerroad', 'SR', NULL, 1765152000000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (109, 'Mẹ Ru Con Ngủ', '[D]À ơi con ngủ [Bbm]cho ngoan
[C]Ngoài kia trăng sáng [B7]vàng sân nhà
[D]Gió đưa cánh [Bbm]võng la đà
[C]Mẹ ngồi [B7]ru khẽ [D]bài ca ngọt ngào

[Bbm]Mai con [D]lớn lên cao
[Asus4]Bước chân [Bbm]đi khắp nẻo nào [D]cũng vui
[C]Nhớ câu [Bbm]hát mẹ [B7]ru
[D]À ơi [B7]con ngủ [D]ngoan⠀', 'meruconngu', 'MRCN', NULL, 1765238400000, NULL, NULL, NULL, NULL, NULL, NULL);
INSERT INTO tbl_songs (id, _title, _lyric, _searchable, _karaoke, favorited_at, updated_at, last_viewed_at, favorite_sync, rating_star, rating_total, user_transpose, user_speed) VALUES (110, 'Tình Ca Phố Cũ', '[Bb]Phố cũ rêu [Eb]phong mái ngói nghiêng
[Db]Ta ngồi bên [A#]nhau nghe tiếng chuông đêm
[Em]Đèn khuya hắt [Eb]bóng trên vai áo mềm
[E7]Lời yêu chưa [Bb]nói đã thành nỗi niềm

[A7]Rồi mai ta [Eb]đi mỗi người một phương
[Db]Mang theo kỷ [A#]niệm con phố mưa vương
[Em]Đêm nay ở [D7]lại cho nhau chút thương
[E7]Tình ca phố [Bb]cũ vẫn còn vấn vương⠀', 'tinhcaphocu', 'TCPC', NULL, 1765324800000, NULL, NULL, NULL, NULL, NULL, NULL);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (101, 201);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (101, 1);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (101, 1);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (301, 101, 'Am', 'https://videos.example/watch?v=seed101');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (301, 204);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (102, 202);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (102, 1);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (102, 2);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (302, 102, 'C', NULL);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (302, 205);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (303, 102, 'D', 'https://videos.example/watch?v=seed102');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (303, 204);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (103, 203);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (103, 2);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (103, 3);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (304, 103, 'Em', NULL);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (304, 208);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (104, 202);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (104, 3);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (104, 4);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (305, 104, 'D', 'https://videos.example/watch?v=seed104');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (305, 206);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (105, 201);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (105, 1);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (105, 2);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (306, 105, 'Cmaj7', NULL);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (306, 206);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (106, 203);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (106, 2);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (106, 3);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (307, 106, 'Dm', 'https://videos.example/watch?v=seed106');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (307, 208);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (107, 201);
INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (107, 202);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (107, 1);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (107, 1);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (308, 107, 'D', NULL);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (308, 205);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (108, 207);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (108, 1);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (108, 4);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (309, 108, 'G', 'https://videos.example/watch?v=seed108');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (309, 207);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (109, 202);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (109, 3);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (109, 2);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (310, 109, 'E', NULL);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (310, 204);

INSERT INTO tbl_songs_authors (song_id, artist_id) VALUES (110, 203);
INSERT INTO tbl_songs_genres (song_id, genre_id) VALUES (110, 2);
INSERT INTO tbl_songs_rhythms (song_id, rhythm_id) VALUES (110, 3);
INSERT INTO tbl_songs_performs (id, song_id, `key`, link) VALUES (311, 110, 'Am', 'https://videos.example/watch?v=seed110');
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (311, 205);
INSERT INTO tbl_performs_singers (perform_id, singer_id) VALUES (311, 208);

INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (55002, 'Du Ca', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist1', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (55753, 'Indie Việt', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist2', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (55759, 'Người mới tập chơi', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist3', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (56179, 'Nhạc Vàng Tuyển Chọn', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist4', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (54963, 'Tuyệt Phẩm Bolero', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist1', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (54969, 'Vòng C G Am F', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist2', 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (55001, 'Vòng Canon', 'android.resource://com.eldenix.android.guitarchord/drawable/playlist3', 1765756800000, NULL, 1);
-- Built-in lists: the grid gives negative ids bundled images, so they have no description.
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (-4, 'Bài hát mới', NULL, 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (-2, 'Hot trong tháng', NULL, 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (-1, 'Hot trong tuần', NULL, 1765756800000, NULL, 1);
INSERT INTO tbl_playlists (id, name, description, created_at, deleted_at, staff_pick) VALUES (-3, 'Nhạc bất hủ', NULL, 1765756800000, NULL, 1);

INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55002, 101, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55002, 103, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55002, 110, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55753, 105, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55753, 108, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55753, 102, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55759, 104, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55759, 107, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55759, 101, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55759, 102, 1765757040000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (56179, 103, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (56179, 106, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (56179, 110, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54963, 106, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54963, 110, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54963, 103, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54969, 101, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54969, 102, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (54969, 108, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55001, 107, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (55001, 104, 1765756920000, NULL);
-- -2/-1: the songs rated best on the server; -3: evergreen songs. -4 is the latest list, which the
-- app fills from getLatestSongs and never from these rows.
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-4, 110, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-4, 109, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-4, 108, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-4, 107, 1765757040000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-4, 106, 1765757100000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-2, 106, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-2, 102, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-2, 101, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-2, 107, 1765757040000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-2, 109, 1765757100000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-1, 106, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-1, 102, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-1, 101, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-3, 103, 1765756860000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-3, 106, 1765756920000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-3, 109, 1765756980000, NULL);
INSERT INTO tbl_songs_playlists (playlist_id, song_id, created_at, playlist_sync) VALUES (-3, 110, 1765757040000, NULL);

-- 2026-01-01 00:00 UTC
INSERT INTO tbl_versions (version, last_updated) VALUES (1, 1767225600000);

COMMIT;
