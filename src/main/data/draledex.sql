-- draledex.db, shipped zipped as assets/fonts/VVSerif-Regular.ttf (DatabaseHelper.copyDataBase; version 2)
-- and served by the stand-in server as datavideos/draledex.jpg. Tables as ORMLite makes them for
-- com.draledex.dto.CategoryDTO, PlaylistDTO and VideoDTO. Rules the app applies to them: a playlist's
-- category is a category's title ("Name && Section"); a video's playlistId holds its playlists' ids
-- joined by ';' (matched with LIKE); at least 30 videos with truesubs = 1 (the Conversation list pages
-- back from index_get_video, default 29).
PRAGMA user_version = 2;
CREATE TABLE `CategoryDTO` (`id` VARCHAR, `title` VARCHAR, PRIMARY KEY (`id`));
CREATE TABLE `PlaylistDTO` (`playlistId` VARCHAR, `title` VARCHAR, `thumbUrl` VARCHAR, `description` VARCHAR,
  `itemCount` VARCHAR, `category` VARCHAR, `viewCount` VARCHAR, PRIMARY KEY (`playlistId`));
CREATE TABLE `VideoDTO` (`videoId` VARCHAR, `title` VARCHAR, `level` VARCHAR, `description` VARCHAR,
  `thumbUrl` VARCHAR, `viewCount` VARCHAR, `truesubs` BOOLEAN, `playlistId` VARCHAR, `partCompleted` VARCHAR,
  `noti_title` VARCHAR, `noti_descript` VARCHAR, `length` VARCHAR, `isFavorite` BOOLEAN, `time` VARCHAR,
  `note` VARCHAR, PRIMARY KEY (`videoId`));

INSERT INTO `CategoryDTO` (`id`, `title`) VALUES
('1', 'Everyday English && Learn by topic'),
('2', 'Travel && Learn by topic'),
('3', 'Kids && Learn by topic'),
('4', 'Music && Entertainment'),
('5', 'Stories && Entertainment'),
('6', 'News && Entertainment');

INSERT INTO `PlaylistDTO` (`playlistId`, `title`, `description`, `category`) VALUES
('PL01', 'Meeting people', 'Say hello, talk about the weather and your free time', 'Everyday English && Learn by topic'),
('PL02', 'Daily errands', 'At the doctor, in a shop, in a cafe', 'Everyday English && Learn by topic'),
('PL03', 'On the road', 'Airports, hotels, trains and directions', 'Travel && Learn by topic'),
('PL04', 'Songs for beginners', 'Slow songs with easy words', 'Music && Entertainment'),
('PL05', 'More songs', 'Songs with longer lines', 'Music && Entertainment'),
('PL06', 'Short stories', 'Stories told slowly', 'Stories && Entertainment'),
('PL07', 'Kids corner', 'Colors, animals, family and songs', 'Kids && Learn by topic'),
('PL08', 'In the news', 'Short news in simple English', 'News && Entertainment');

INSERT INTO `VideoDTO` (`videoId`, `title`, `level`, `length`, `viewCount`, `truesubs`, `playlistId`) VALUES
('dlx-mus-001', 'English through music: Morning Light', '1', 150, '120345', 1, 'PL04'),
('dlx-mus-002', 'English through music: Rainy Day Song', '1', 170, '98200', 1, 'PL04'),
('dlx-mus-003', 'English through music: The Road Home', '2', 240, '75110', 1, 'PL05'),
('dlx-mus-004', 'English through music: Dancing in the Kitchen', '1', 200, '66500', 1, 'PL04'),
('dlx-mus-005', 'English through music: Summer Friends', '2', 280, '54300', 1, 'PL05'),
('dlx-mus-006', 'English through music: City Lights', '2', 320, '43900', 1, 'PL05'),
('dlx-mus-007', 'English through music: Letters to You', '3', 410, '39870', 1, 'PL05'),
('dlx-mus-008', 'English through music: Ocean Blue', '1', 175, '88120', 1, 'PL04'),
('dlx-mus-009', 'English through music: Autumn Leaves Fall', '2', 260, '51200', 1, 'PL05'),
('dlx-mus-010', 'English through music: Hello Again', '1', 130, '102300', 1, 'PL04'),
('dlx-mus-011', 'English through music: The Long Night', '3', 650, '23400', 1, 'PL05'),
('dlx-mus-012', 'English through music: Sing Along ABC', '1', 120, '134500', 0, 'PL04;PL07'),
('dlx-trv-001', 'Travel English: At the airport', '1', 290, '45600', 1, 'PL03'),
('dlx-trv-002', 'Travel English: Checking into a hotel', '2', 350, '32100', 1, 'PL03'),
('dlx-trv-003', 'Travel English: Asking for directions', '1', 190, '38800', 1, 'PL03'),
('dlx-trv-004', 'Travel English: Ordering at a cafe', '1', 160, '41200', 1, 'PL02;PL03'),
('dlx-trv-005', 'Travel English: Buying a train ticket', '2', 520, '27700', 0, 'PL03'),
('dlx-new-001', 'English news: A new park opens in town', '2', 230, '19900', 1, 'PL08'),
('dlx-new-002', 'English news: Weather for the weekend', '1', 140, '25600', 1, 'PL08'),
('dlx-new-003', 'English news: Students build a robot', '3', 480, '17300', 1, 'PL08'),
('dlx-new-004', 'English news: The history of tea', '3', 780, '12100', 1, 'PL08'),
('dlx-kid-001', 'English for kids: Colors and shapes', '1', 110, '156000', 1, 'PL07'),
('dlx-kid-002', 'English for kids: Animals on the farm', '1', 200, '143000', 1, 'PL07'),
('dlx-kid-003', 'English for kids: My family', '1', 150, '121000', 1, 'PL07'),
('dlx-kid-004', 'English for kids: Bedtime story, The little bear', '2', 640, '98000', 1, 'PL06;PL07'),
('dlx-liv-001', 'Everyday English: Greetings and introductions', '1', 210, '64000', 1, 'PL01'),
('dlx-liv-002', 'Everyday English: Small talk about the weather', '1', 185, '51000', 1, 'PL01'),
('dlx-liv-003', 'Everyday English: At the doctor', '2', 330, '29000', 1, 'PL02'),
('dlx-liv-004', 'Everyday English: Shopping for clothes', '1', 270, '33000', 1, 'PL02'),
('dlx-liv-005', 'Everyday English: Talking about hobbies', '1', 240, '36000', 1, 'PL01'),
('dlx-liv-006', 'Everyday English: Making plans with friends', '2', 200, '28000', 0, 'PL01'),
('dlx-sto-001', 'English story: The lost key', '2', 420, '21000', 0, 'PL06'),
('dlx-sto-002', 'English story: A kind stranger', '2', 380, '18000', 1, 'PL06'),
('dlx-sto-003', 'English story: The old lighthouse', '3', 610, '15000', 1, 'PL06');

-- derived columns: thumbnail, "m:ss" time (as KunKunUtils.getTime writes it), playlist counts
UPDATE `VideoDTO` SET `thumbUrl` = 'https://i.ytimg.com/vi/' || `videoId` || '/default.jpg',
  `time` = (`length` / 60) || ':' || printf('%02d', `length` % 60), `partCompleted` = '', `isFavorite` = 0;
UPDATE `PlaylistDTO` SET
  `thumbUrl` = (SELECT `thumbUrl` FROM `VideoDTO` v WHERE v.`playlistId` LIKE '%' || `PlaylistDTO`.`playlistId` || '%' ORDER BY v.rowid LIMIT 1),
  `itemCount` = (SELECT count(*) FROM `VideoDTO` v WHERE v.`playlistId` LIKE '%' || `PlaylistDTO`.`playlistId` || '%'),
  `viewCount` = (SELECT sum(v.`viewCount`) FROM `VideoDTO` v WHERE v.`playlistId` LIKE '%' || `PlaylistDTO`.`playlistId` || '%');
