CREATE TABLE IF NOT EXISTS nav_place_find (
    user_id TEXT,
    place_id TEXT,
    place_id_two TEXT
);
