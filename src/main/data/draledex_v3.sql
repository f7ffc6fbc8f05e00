-- The global-data JSON (ClientGlobalDataDTO.parseGlobalData), read out of draledex.db by the build:
-- shipped zipped as assets/fonts/draledex_v3.zip and served as datavideos/draledex_v3.zip.
-- listTrueSubs holds the truesubs videos, newest first; listVideos the others.
SELECT json_object(
  'categories', (SELECT json_group_array(json_object('id', `id`, 'title', `title`))
    FROM (SELECT * FROM `CategoryDTO` ORDER BY rowid)),
  'playlists', (SELECT json_group_array(json_object('playlistId', `playlistId`, 'title', `title`,
    'thumbUrl', `thumbUrl`, 'itemCount', `itemCount`, 'category', `category`, 'viewCount', `viewCount`))
    FROM (SELECT * FROM `PlaylistDTO` ORDER BY rowid)),
  'listTrueSubs', (SELECT json_group_array(json_object('videoId', `videoId`, 'title', `title`, 'thumbUrl', `thumbUrl`,
    'time', `time`, 'viewCount', `viewCount`, 'playlistId', `playlistId`, 'level', `level`))
    FROM (SELECT * FROM `VideoDTO` WHERE `truesubs` = 1 ORDER BY rowid DESC)),
  'listVideos', (SELECT json_group_array(json_object('videoId', `videoId`, 'title', `title`, 'thumbUrl', `thumbUrl`,
    'time', `time`, 'viewCount', `viewCount`, 'playlistId', `playlistId`, 'level', `level`))
    FROM (SELECT * FROM `VideoDTO` WHERE `truesubs` = 0 ORDER BY rowid)));
